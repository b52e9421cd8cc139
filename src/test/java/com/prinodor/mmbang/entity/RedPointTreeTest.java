/*
 * Checks RedPointTree on a small tree of RedPointModuleV1 nodes, rebuilt before each test.
 * getCountFromTree adds a node's number to those of all its descendants, and getModule finds a
 * node by key at any depth. getMax reads a node's max, replaceNode swaps in a node with the same
 * key, and toList flattens the tree.
 */
package com.prinodor.mmbang.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class RedPointTreeTest {

    private RedPointTree tree;

    /**
     * Wires both directions: the child's parent field gets the parent's key, and the parent's
     * children list gets the child. A null parent gives a detached node, used for the root and for
     * replacements.
     */
    private static RedPointModuleV1 node(String key, String number, RedPointModuleV1 parent) {
        RedPointModuleV1 node = new RedPointModuleV1();
        node.key = key;
        node.number = number;
        if (parent != null) {
            node.parent = parent.key;
            parent.children.add(node);
        }
        return node;
    }

    /** app -> usercenter(2) -> {message(3) -> reply(4), fans("")}; app -> bang(5). */
    @Before
    public void buildTree() {
        tree = new RedPointTree();
        RedPointModuleV1 app = node("app", "", null);
        tree.root = app;
        RedPointModuleV1 usercenter = node("usercenter", "2", app);
        usercenter.max = "99";
        RedPointModuleV1 message = node("message", "3", usercenter);
        node("reply", "4", message);
        node("fans", "", usercenter);
        node("bang", "5", app);
    }

    @Test
    public void countAddsTheNodeAndItsWholeSubtree() {
        // usercenter 2 + message 3 + reply 4 + fans 0 = 9. app counts its own empty number as 0
        // and adds bang 5, giving 14. A missing key also gives 0.
        assertEquals(9, tree.getCountFromTree("usercenter"));
        assertEquals(14, tree.getCountFromTree("app"));
        assertEquals(0, tree.getCountFromTree("fans"));
        assertEquals(0, tree.getCountFromTree("missing"));
    }

    @Test
    public void modulesAreFoundAtAnyDepth() {
        assertEquals("message", ((RedPointModuleV1) tree.getModule("reply")).parent);
        assertNull(tree.getModule("missing"));
        // usercenter's max "99" reads as 99. message has no max set and reads 0.
        assertEquals(99, tree.getMax("usercenter"));
        assertEquals(0, tree.getMax("message"));
    }

    @Test
    public void replacingAChildKeepsItUnderItsParent() {
        // fresh has no parent and no children. replaceNode must set its parent key from the node
        // it takes the place of.
        RedPointModuleV1 fresh = node("message", "7", null);

        assertTrue(tree.replaceNode(fresh));

        assertSame(fresh, tree.getModule("message"));
        assertEquals("usercenter", fresh.parent);
        assertEquals(9, tree.getCountFromTree("usercenter"));   // 2 + 7, its old child went with it
    }

    @Test
    public void replacingTheRootKeepsItsChildren() {
        // The new root's own 1 is added to the kept subtree: 14 + 1 = 15. A key that is not in the
        // tree makes replaceNode return false.
        RedPointModuleV1 newRoot = node("app", "1", null);

        assertTrue(tree.replaceNode(newRoot));

        assertSame(newRoot, tree.root);
        assertEquals(15, tree.getCountFromTree("app"));
        assertFalse(tree.replaceNode(node("missing", "1", null)));
    }

    @Test
    public void listHoldsEveryNodeRootFirst() {
        // Six nodes, with the root first and app's first child next; the asserts check no order
        // beyond those two.
        assertEquals(6, tree.toList().size());
        assertSame(tree.root, tree.toList().get(0));
        assertEquals("usercenter", tree.toList().get(1).key);
    }
}
