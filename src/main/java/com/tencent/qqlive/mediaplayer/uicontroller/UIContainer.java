/*
 * A FrameLayout that hosts the player's UI layers and swaps its children according to the
 * configured UI scheme. It holds a style controller for the normal controls, plus recommendation,
 * limit, extra, overlay and content-page views made by factories. The scheme is copied from
 * UIconfig at construction, while UIconfig.options.enabled is read again on most calls. Layout
 * changes usually hide the style controller, clear all children, then attach the next view, with
 * the listener supplying video info, recommendation data and request state. setListener and
 * setOverlayState expect showOverlay to have created the overlay view, and playCommon,
 * hideOverlay, setListener and showOverlay expect a style controller to exist.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.limit.impl.LimitView;
import com.tencent.qqlive.mediaplayer.uicontroller.limit.impl.LimitViewFactory;
import com.tencent.qqlive.mediaplayer.uicontroller.overlay.impl.OverlayView;
import com.tencent.qqlive.mediaplayer.uicontroller.overlay.impl.OverlayViewFactory;
import com.tencent.qqlive.mediaplayer.uicontroller.recommendController.impl.RecommendFrameView;
import com.tencent.qqlive.mediaplayer.uicontroller.recommendController.impl.RecommendView;
import com.tencent.qqlive.mediaplayer.uicontroller.recommendController.impl.RecommendViewFactory;
import com.tencent.qqlive.mediaplayer.uicontroller.style.impl.ExtraController;
import com.tencent.qqlive.mediaplayer.uicontroller.style.impl.StyleController;
import com.tencent.qqlive.mediaplayer.uicontroller.style.impl.StyleControllerFactory;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;

public class UIContainer extends FrameLayout
{
  private Context context;
  private Context hostContext;
  private RecommendFrameView recommendFrame;
  private RecommendView recommendView;
  /**
   * These page fields are saved by showContent and read later by its posted task. If showContent
   * is called twice before a task runs, that task builds its page from the latest values.
   */
  private Object pageData;
  private String pageTitle;
  private int pageFlag;
  private int pageId;
  private int pageType;
  private UIconfig.UIOptions uiConfig;
  private UIconfig.SCHEME scheme;
  private StyleController styleController;
  private OverlayView overlayView;
  /**
   * True between showOverlay and hideOverlay; while it is true, showExtra and hideExtra do
   * nothing.
   */
  private Boolean active = false;
  private UIControllerListener listener = null;
  private ExtraController extraController;
  private LimitView limitView;
  private ContentPageView contentView;

  /**
   * When the UI is enabled, COMMON_STYLE and RECOMMAND_STYLE both create a style controller with
   * (false, true) and attach it. LIMIT_STYPE gets no controller here and creates one in
   * rebuildViews. When the UI is disabled, no controller is created.
   */
  public UIContainer(Context context, UIControllerListener listener)
  {
    super(context);
    this.context = context;
    this.uiConfig = UIconfig.options;
    this.scheme = UIconfig.scheme;
    this.listener = listener;
    if (UIconfig.options.enabled)
    {
      if (this.scheme == UIconfig.SCHEME.COMMON_STYLE)
      {
        this.styleController = StyleControllerFactory.createController(this.context, listener, Boolean.valueOf(false), true);
        if (this.styleController != null)
          this.styleController.attachTo(this);
      }
      if (this.scheme == UIconfig.SCHEME.RECOMMAND_STYLE)
      {
        this.styleController = StyleControllerFactory.createController(this.context, listener, Boolean.valueOf(false), true);
        if (this.styleController != null)
          this.styleController.attachTo(this);
      }
      if (this.scheme == UIconfig.SCHEME.LIMIT_STYPE);
    }
  }

  /**
   * The style controller sees the event first, and the recommendation frame sees it only if the
   * controller did not consume it. The method returns false when neither exists.
   */
  public boolean dealTouch(MotionEvent event)
  {
    return ((this.styleController != null) && (this.styleController.dealTouch(event))) || ((this.recommendFrame != null) && (this.recommendFrame.dealTouch(event)));
  }

  public boolean handleTouch(MotionEvent event)
  {
    return dealTouch(event);
  }

  public void detachLimitView()
  {
    if (this.limitView != null)
      this.limitView.detachFrom(this);
  }

  public void hideCommon()
  {
    // Visibility 8 is View.GONE. The controller stays attached, and setCommonStyle makes it
    // visible again.
    if ((UIconfig.options.enabled) && (this.styleController != null))
      this.styleController.setViewVisibility(8);
  }

  /**
   * When no overlay is active, the extra controller is set to GONE, hidden and detached from this
   * container.
   */
  public void hideExtra()
  {
    if ((UIconfig.options.enabled) && (!this.active.booleanValue()) && (this.extraController != null))
    {
      this.extraController.setViewVisibility(8);
      this.extraController.hide();
      this.extraController.detachFrom(this);
    }
  }

  /**
   * Clearing active lets showExtra and hideExtra work again. The overlay view itself stays
   * referenced in overlayView.
   */
  public void hideOverlay()
  {
    this.active = false;
    this.styleController.setOverlayMode(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return super.onTouchEvent(event);
  }

  public void pauseCommon()
  {
    if (this.styleController != null)
      this.styleController.pause();
  }

  public void playCommon()
  {
    // The controller is shown without the video-info type check that rebuildViews and updateLayout
    // apply.
    this.styleController.show();
  }

  /**
   * Clears all children and reattaches the style controller for the current scheme. COMMON_STYLE
   * and RECOMMAND_STYLE reuse the existing controller. LIMIT_STYPE creates a new controller with
   * (true, false) on each call. In every scheme, show is skipped when the listener's video info
   * has type 1, and the stored host context is passed on after attaching.
   */
  public void rebuildViews()
  {
    if (this.scheme == UIconfig.SCHEME.COMMON_STYLE)
    {
      removeAllViews();
      if ((this.styleController != null) && (UIconfig.options.enabled))
      {
        this.styleController.attachTo(this);
        // A null listener or null video info counts as not type 1, so the controller is shown.
        if ((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1))
          this.styleController.show();
        this.styleController.setHostContext(this.hostContext);
      }
    }
    if (this.scheme == UIconfig.SCHEME.RECOMMAND_STYLE)
    {
      removeAllViews();
      if ((this.styleController != null) && (UIconfig.options.enabled))
      {
        this.styleController.attachTo(this);
        if ((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1))
          this.styleController.show();
        this.styleController.setHostContext(this.hostContext);
      }
    }
    if (this.scheme == UIconfig.SCHEME.LIMIT_STYPE)
    {
      removeAllViews();
      if (UIconfig.options.enabled)
      {
        this.styleController = StyleControllerFactory.createController(this.context, this.listener, Boolean.valueOf(true), false);
        if (this.styleController != null)
          this.styleController.attachTo(this);
        if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1)) && (this.styleController != null))
          this.styleController.show();
        if (this.styleController != null)
          this.styleController.setHostContext(this.hostContext);
      }
    }
  }

  public void releaseCommon()
  {
    if (this.styleController != null)
      this.styleController.release();
  }

  /**
   * Stopping is the same as releasing the style controller.
   */
  public void stopCommon()
  {
    releaseCommon();
  }

  public void resumeCommon()
  {
    if (this.styleController != null)
      this.styleController.resume();
  }

  /**
   * The first call creates and attaches a controller with the given style. Later calls update the
   * existing controller's style and set it visible (0 is View.VISIBLE). Nothing happens when the
   * UI is disabled.
   */
  public void setCommonStyle(boolean style)
  {
    if (UIconfig.options.enabled)
    {
      if (this.styleController == null)
      {
        this.styleController = StyleControllerFactory.createController(this.context, this.listener, Boolean.valueOf(false), style);
        if (this.styleController != null)
          this.styleController.attachTo(this);
      }
      else
      {
        this.styleController.updateStyle(style);
        this.styleController.setViewVisibility(0);
      }
    }
  }

  /**
   * The host context is only stored here; it reaches the style controller on the next
   * rebuildViews.
   */
  public void setHostContext(Context hostContext)
  {
    this.hostContext = hostContext;
  }

  public void setListener(UIControllerListener listener)
  {
    this.listener = listener;
    this.styleController.setListener(listener);
    this.overlayView.setListener(listener);
  }

  public void setOverlayState(int state)
  {
    this.overlayView.setState(state);
  }

  /**
   * Saves the page arguments, then posts the swap through TaskExecutor. When the task runs, it
   * hides the controller, clears all children and adds a new ContentPageView built from the saved
   * fields. The content view is added only if the UI is enabled at that moment.
   */
  public void showContent(int pageId, int pageType, int pageFlag, String pageTitle, Object pageData)
  {
    this.pageId = pageId;
    this.pageType = pageType;
    this.pageFlag = pageFlag;
    this.pageTitle = pageTitle;
    this.pageData = pageData;
    TaskExecutor.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (UIconfig.options.enabled)
        {
          if (UIContainer.this.styleController != null)
            UIContainer.this.styleController.hide();
          UIContainer.this.removeAllViews();
          UIContainer.this.contentView = new ContentPageView(UIContainer.this.context, UIContainer.this.pageId, UIContainer.this.pageType, UIContainer.this.pageFlag, UIContainer.this.pageTitle, UIContainer.this.pageData, UIContainer.this.listener);
          UIContainer.this.addView(UIContainer.this.contentView);
        }
      }
    });
  }

  /**
   * The extra controller is created on the first call and reused. Each call detaches and
   * reattaches it, then makes it visible and shows it.
   */
  public void showExtra()
  {
    if ((UIconfig.options.enabled) && (!this.active.booleanValue()))
    {
      if (this.extraController == null)
        this.extraController = StyleControllerFactory.createExtraController(this.context);
      if (this.extraController != null)
      {
        this.extraController.detachFrom(this);
        this.extraController.attachTo(this);
        this.extraController.setViewVisibility(0);
        this.extraController.show();
      }
    }
  }

  /**
   * The new limit view, created with false, is only stored, so detachLimitView can later detach
   * it. When no overlay is active, hideExtra sets the extra controller to GONE, hides it and
   * detaches it. The controller is then attached again and stays hidden.
   */
  public void showLimitLayout()
  {
    this.limitView = LimitViewFactory.create(this.context, this.listener, false);
    hideExtra();
    if (this.extraController != null)
      this.extraController.attachTo(this);
  }

  /**
   * Each call creates a new overlay view for the given group, sets the extra controller to GONE,
   * and hands the overlay to the style controller in overlay mode.
   */
  public void showOverlay(ViewGroup group)
  {
    this.active = true;
    this.overlayView = OverlayViewFactory.create(this.context, this.listener, group);
    if (this.extraController != null)
      this.extraController.setViewVisibility(8);
    this.styleController.addOverlay((View)this.overlayView);
    this.styleController.setOverlayMode(true);
  }

  /**
   * useRecommendFrame chooses between a frame view, which also receives touches through dealTouch,
   * and a plain recommend view. Existing children are not cleared, and null info does nothing.
   */
  public void showRecommend(RecommendInfo recommendInfo)
  {
    if (recommendInfo != null)
    {
      if (UIconfig.options.useRecommendFrame)
      {
        this.recommendFrame = RecommendViewFactory.createRecommendFrameView(this.context, recommendInfo, this.listener);
        if (this.recommendFrame != null)
          this.recommendFrame.addViewTo(this);
      }
      else
      {
        this.recommendView = RecommendViewFactory.createRecommendView(this.context, recommendInfo, this.listener);
        if (this.recommendView != null)
          this.recommendView.addViewTo(this);
      }
    }
  }

  /**
   * Works like updateLayout(false, true) under LIMIT_STYPE but without checking the scheme. The
   * limit view is created with true and attached even when the UI is disabled.
   */
  public void switchToLimitLayout()
  {
    if ((this.styleController != null) && (UIconfig.options.enabled))
    {
      if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1)) && (this.styleController != null))
        this.styleController.hide();
      removeAllViews();
    }
    this.limitView = LimitViewFactory.create(this.context, this.listener, true);
    if (this.limitView != null)
      this.limitView.attachTo(this);
  }

  /**
   * With hideOnly, and also for COMMON_STYLE, the controller is only hidden and the children stay.
   * RECOMMAND_STYLE clears the children and shows recommendations. LIMIT_STYPE clears them too,
   * then shows either the limit view, when showLimit is true, or the recommendations.
   */
  public void updateLayout(boolean hideOnly, boolean showLimit)
  {
    if (hideOnly)
    {
      if ((this.styleController != null) && (UIconfig.options.enabled) && (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1)) && (this.styleController != null)))
        this.styleController.hide();
    }
    else if (this.scheme == UIconfig.SCHEME.COMMON_STYLE)
    {
      if ((this.styleController != null) && (UIconfig.options.enabled) && (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1)) && (this.styleController != null)))
        this.styleController.hide();
    }
    else if (this.scheme == UIconfig.SCHEME.RECOMMAND_STYLE)
    {
      if ((this.styleController != null) && (UIconfig.options.enabled))
      {
        // Unlike the other branches, this hides the controller even when the video info has type
        // 1.
        this.styleController.hide();
        removeAllViews();
      }
      if (this.listener != null)
      {
        RecommendInfo recommendInfo = this.listener.getRecommendInfo();
        if (recommendInfo != null)
        {
          if (UIconfig.options.useRecommendFrame)
          {
            this.recommendFrame = RecommendViewFactory.createRecommendFrameView(this.context, recommendInfo, this.listener);
            if (this.recommendFrame != null)
              this.recommendFrame.addViewTo(this);
          }
          else
          {
            this.recommendView = RecommendViewFactory.createRecommendView(this.context, recommendInfo, this.listener);
            if (this.recommendView != null)
              this.recommendView.addViewTo(this);
          }
        }
        else
        {
          // Without recommendation data, the listener's request state decides what happens.
          // NO_REQUEST starts a preload and marks NEED_REQUEST, REQUESTING marks JUST_NEED_SHOW,
          // and any other state does nothing.
          UIControllerListener.RECOMMANDSTATE recommandState = this.listener.getRecommandState();
          if (recommandState == UIControllerListener.RECOMMANDSTATE.NO_REQUEST)
          {
            this.listener.preLoading();
            this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.NEED_REQUEST);
          }
          else if (recommandState == UIControllerListener.RECOMMANDSTATE.REQUESTING)
          {
            this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW);
          }
        }
      }
    }
    else if (this.scheme == UIconfig.SCHEME.LIMIT_STYPE)
    {
      if (showLimit)
      {
        if ((this.styleController != null) && (UIconfig.options.enabled))
        {
          if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1)) && (this.styleController != null))
            this.styleController.hide();
          removeAllViews();
        }
        // The limit view is created with true and attached even when the UI is disabled, matching
        // switchToLimitLayout.
        this.limitView = LimitViewFactory.create(this.context, this.listener, true);
        if (this.limitView != null)
          this.limitView.attachTo(this);
      }
      else
      {
        if ((this.styleController != null) && (UIconfig.options.enabled))
        {
          if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getType() != 1)) && (this.styleController != null))
            this.styleController.hide();
          removeAllViews();
        }
        if (this.listener != null)
        {
          RecommendInfo recommendInfo = this.listener.getRecommendInfo();
          if (recommendInfo != null)
          {
            if (UIconfig.options.useRecommendFrame)
            {
              this.recommendFrame = RecommendViewFactory.createRecommendFrameView(this.context, recommendInfo, this.listener);
              if (this.recommendFrame != null)
                this.recommendFrame.addViewTo(this);
            }
            else
            {
              this.recommendView = RecommendViewFactory.createRecommendView(this.context, recommendInfo, this.listener);
              if (this.recommendView != null)
                this.recommendView.addViewTo(this);
            }
          }
          else
          {
            // Same request-state handling as the RECOMMAND_STYLE branch: NO_REQUEST preloads and
            // marks NEED_REQUEST, and REQUESTING marks JUST_NEED_SHOW.
            UIControllerListener.RECOMMANDSTATE recommandState = this.listener.getRecommandState();
            if (recommandState == UIControllerListener.RECOMMANDSTATE.NO_REQUEST)
            {
              this.listener.preLoading();
              this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.NEED_REQUEST);
            }
            else if (recommandState == UIControllerListener.RECOMMANDSTATE.REQUESTING)
            {
              this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW);
            }
          }
        }
      }
    }
  }
}
