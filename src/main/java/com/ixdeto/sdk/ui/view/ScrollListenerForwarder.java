/*
 * Forwards vertical scroll calls to whatever listener the layout holds, reading its field on each
 * call, so later setter changes take effect and a null listener is skipped.
 */
package com.ixdeto.sdk.ui.view;

class ScrollListenerForwarder implements
		MRelativelayout.OnScrollVerticalListener {

	private final MRelativelayout owner;

	ScrollListenerForwarder(MRelativelayout owner) {
		this.owner = owner;
	}

	public void onScroll(float scrollY) {
		if (owner.mOnScrollVerticalListener != null)
			owner.mOnScrollVerticalListener.onScroll(scrollY);
	}

	@Override
	public void onScrollEndAcyionUp() {
		if (owner.mOnScrollVerticalListener != null)
			owner.mOnScrollVerticalListener.onScrollEndAcyionUp();
	}

}
