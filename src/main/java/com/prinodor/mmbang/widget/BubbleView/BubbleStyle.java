/*
 * Settings shared by the bubble classes: which edge carries the arrow, and what its place along
 * that edge follows.
 */
package com.prinodor.mmbang.widget.BubbleView;

/**
 * Where a bubble's arrow points and how its position along the edge is chosen.
 */
public interface BubbleStyle {
	enum ArrowDirection {
		None, Left, Up, Right, Down
	}

	enum ArrowPosPolicy {
		TargetCenter, SelfCenter
	}
}
