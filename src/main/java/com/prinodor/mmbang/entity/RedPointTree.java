package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 *  红点树
 */
public class RedPointTree extends BaseVO{
	/**
	 * root is never null after construction, but replaceNode can swap in another node.
	 */
	public RedPointModuleV1 root;
	
	public RedPointTree(){
		root = new RedPointModuleV1();
	}
	
	/**
	 * 替换节点
	 * @param node 目标节点
	 * @return 替换成功状态 true 成功，false 未成功
	 */
	public boolean replaceNode(RedPointModuleV1 node){
		// Locates the node by key; only one node is replaced, keyed by node.key.
		RedPointModuleV1 child = ((RedPointModuleV1)getModule(node.key));
		// A node without a parent is taken as the root; the new node inherits the old node's
		// children.
		if(child !=null && child.parent == null){
			node.children=child.children;
			root=node;
			root.toString();
			return true;
		}
		if(child == null){
			return false;
		}
		
		RedPointModuleV1 parent = ((RedPointModuleV1)getModule(child.parent));
		if(parent==null || parent.children==null){
			return false;
		}
		for(int j=0;j<parent.children.size();j++){
			if(parent.children.get(j).key.equals(node.key))
			{
				// The replacement goes to the end of the parent's list, so sibling order changes.
				// Its own children are kept as given.
				node.parent=parent.key;
				if(parent.children.remove(parent.children.get(j))){
					parent.children.add(node);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据key 从树上获取红点的个数
	 * @param key
	 * @return 树上对应的红点个数
	 */
	public int getCountFromTree(String key){
		return getCountFromTree(key, null);
	}
	/**
	 * 递归树   根据key 从树上获取红点的个数
	 * @param key key
	 * @param node  对应的节点
	 * @return 树上对应的红点个数
	 */
	private int getCountFromTree(String key,RedPointModuleV1 node){
		// A null node means start at root. If the key is absent the result is 0.
		int count = 0;
		if(node ==null){
			count = getCountFromTree(key, root);
		}else{
			// The matched node's number plus the sum of its whole subtree; an empty number counts
			// as 0, but a non-numeric one throws.
			if(key.equals(node.key)){
				if(node.number!=null && !node.number.equals("")){
					count = Integer.parseInt(node.number);
				}
				for(int i=0;node.children!=null && i<node.children.size();i++){
					count +=getChildrenCount(node.children.get(i));
				}
			}else{
				if(node.children !=null){
					count = 0;
					for(int j=0;j<node.children.size();j++){
						count +=getCountFromTree(key, node.children.get(j));
					}
				}
			}
		}
		return count;
	}
	/**
	 * 递归 获取子节点红点的个数
	 * @param node  对应的节点
	 * @return 返回子节点红点的个数
	 */
	private int getChildrenCount(RedPointModuleV1 node){
		int count = 0;
		if(node !=null){
			if(node.number!=null && !node.number.equals("")){
				count = Integer.parseInt(node.number);
			}
			for(int i=0;node.children!=null && i<node.children.size();i++){
				count+= getChildrenCount(node.children.get(i));
			}
		}
		return count;
	}
	
	/**
	 * 根据key 获取对应的 RedPointModule
	 * @param key key
	 * @return 根据key 获取对应的 RedPointModule
	 */
	public RedPointModule getModule(String key){
		return getModule(key,null);
	}
	
	/**
	 * 递归根据key 获取对应的 RedPointModule
	 * @param key key
	 * @param node 对应的节点
	 * @return 根据key 获取对应的 RedPointModule
	 */
	private RedPointModule getModule(String key,RedPointModuleV1 node){
		// Depth-first search that returns the first match, so duplicate keys resolve to the one
		// reached first.
		RedPointModule module = null;
		if(node ==null){
			module = getModule(key, root);
		}else{
			if(key.equals(node.key)){
				module = node;
			}else{
				if(node.children !=null){
					for(int j=0;j<node.children.size();j++){
						module = getModule(key, node.children.get(j));
						if(module != null){
							return module;
						}
					}
				}
			}
		}
		return module;
	}
	
	
	/**
	 * 根据 key 获取max的值
	 * @param key key
	 * @return max的值
	 */
	public int getMax(String key){
		// Empty or missing max gives 0.
		RedPointModule r =  getModule(key,null);
		if(r!=null && r.max!=null && !r.max.equals("")){
			return Integer.parseInt(r.max);
		}
		return 0;
	}

	/**
	 * @param key key
	 * @return notice_version 类型的值
	 */
	public String getNoticeVersion(String key){
		RedPointModule r = getModule(key,null);
		if(r != null){
			return r.notice_version;
		}
		return null;
	}
	
	/**
	 * 获取树的所有节点
	 * @return 树的所有节点
	 */
	public List<RedPointModule> toList(){
		// Root first, then each child followed by its descendants.
		List<RedPointModule> modules = new ArrayList<RedPointModule>();
		if(root != null){
			modules.add(root);
			if(root.children!=null && root.children.size()>0){
				for(int i=0;i<root.children.size();i++){
					modules.add(root.children.get(i));
					modules.addAll(root.children.get(i).toList());
				}
			}
		}
		return modules;
	}
	
	/**
	 * 获取树的描述信息
	 * @return 树的描述信息
	 */
	@Override
	public String toString(){
		return root.toString();
	}
}
