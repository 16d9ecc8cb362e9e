/*
 * Lookup table of Android resource ids, grouped into nested classes by resource kind: layout,
 * view, drawable, dimension and animation. Each entry is a static final int with a constant
 * initializer, so callers get the number inlined when they compile. After any value here changes,
 * every class that uses it must be recompiled. Nothing in this class ties the numbers to the
 * packaged resources.
 */
package com.quarilin.resources;

/**
 * @Description:<br>
 * 
 * 自动生成R 对应的内部类常量值
 */ 
public final class ResourceIds
{
	/**
	 * 布局文件
	 */
	public static final class LayoutIds
	{
		/**
		 * If this id drifts from the packaged layout, inflating by it picks a different layout or
		 * fails at runtime.
		 */
		public static final int layout_refresh_view = 2130903189;
	}

	/**
	 * 布局中元素
	 */
	public static final class ViewIds
	{
		/**
		 * The view ids are only meaningful for lookups inside a view built from a layout that
		 * declares them.
		 */
		public static final int fl_inner = 2131624676;
		public static final int pull_to_refresh_image = 2131624677;
		public static final int pull_to_refresh_progress = 2131624678;
		public static final int pull_to_refresh_sub_text = 2131624680;
		public static final int pull_to_refresh_text = 2131624679;
	}

	/**
	 * Drawable图片资源
	 */
	public static final class DrawableIds
	{
		/**
		 * Drawables and animations are referenced only by these raw ints, so a wrong value loads a
		 * different resource or fails when it is resolved.
		 */
		public static final int complete_refresh_icon = 2130837710;
		public static final int default_ptr_flip = 2130837714;
		public static final int default_ptr_flip_sd = 2130837715;
		public static final int default_ptr_rotate = 2130837716;
		public static final int indicator_arrow = 2130837830;
		/**
		 * The values follow the names sorted as strings, so loading_10 to loading_19 come before
		 * loading_3 to loading_9.
		 */
		public static final int loading_10 = 2130837861;
		public static final int loading_11 = 2130837862;
		public static final int loading_12 = 2130837863;
		public static final int loading_13 = 2130837864;
		public static final int loading_14 = 2130837865;
		public static final int loading_15 = 2130837866;
		public static final int loading_16 = 2130837867;
		public static final int loading_17 = 2130837868;
		public static final int loading_18 = 2130837869;
		public static final int loading_19 = 2130837870;
		public static final int loading_3 = 2130837871;
		public static final int loading_4 = 2130837872;
		public static final int loading_5 = 2130837873;
		public static final int loading_6 = 2130837874;
		public static final int loading_7 = 2130837875;
		public static final int loading_8 = 2130837876;
		public static final int loading_9 = 2130837877;
		public static final int main_loading_anim = 2130837891;
	}

	/**
	 * 定义数值大小
	 */
	public static final class DimenIds
	{
		/**
		 * Dimension ids resolve to sizes through the resources at runtime; the ints themselves are
		 * not sizes.
		 */
		public static final int header_footer_left_right_padding = 2131165271;
		public static final int header_footer_top_bottom_padding = 2131165272;
		public static final int indicator_corner_radius = 2131165273;
		public static final int indicator_internal_padding = 2131165274;
		public static final int indicator_right_padding = 2131165275;
	}

	/**
	 * 动画文件
	 */
	public static final class AnimIds
	{
		public static final int anim_rotate = 2130968584;
	}
}
