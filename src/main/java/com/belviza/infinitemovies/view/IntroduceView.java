/*
 * Shows a video's starring, director, category and description from a VideoDetail2 inside the
 * inflated introduce_layout. The whole view can be collapsed and expanded together with an
 * external arrow image. setVideoDataBean fills in the text. setVisable toggles the view's
 * visibility and swaps the arrow drawable. It also remembers the ImageView, so later taps on the
 * body area can toggle the view again.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.utils.TextOrDefault;
import com.belnodex.video.R;

public class IntroduceView extends LinearLayout {
    private TextView starringBodyText;
    private TextView directorText;
    private TextView styleText;
    private TextView introText;
    private ImageView moreImage;
    private TextView starringLabel;
    private LinearLayout starringLayout;
    private LinearLayout directorLayout;
    private LinearLayout styleLayout;

    public IntroduceView(Context context) {
        super(context);
        init(context);
    }

    public IntroduceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntroduceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. It inflates the layout directly into this LinearLayout and
     * caches the child views used by setVideoDataBean.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.introduce_layout, this);
        // Taps on the body do nothing until setVisable has been called once with the arrow image,
        // because moreImage is null before that.
        findViewById(R.id.body_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreImage != null) {
                    setVisable(moreImage);
                }
            }
        });

        starringLabel = (TextView) findViewById(R.id.play_starring);
        starringBodyText = (TextView) findViewById(R.id.play_starring_body);
        directorText = (TextView) findViewById(R.id.play_director_body);
        styleText = (TextView) findViewById(R.id.play_style_body);
        introText = (TextView) findViewById(R.id.intro_tv);
        starringLayout = (LinearLayout) findViewById(R.id.play_starring_lay);
        directorLayout = (LinearLayout) findViewById(R.id.play_director_lay);
        styleLayout = (LinearLayout) findViewById(R.id.play_style_lay);
    }

    public void setVideoDataBean(VideoDetail2 detail) {
        // Video type "4" labels the starring row with the presenter string, and every other type
        // uses the actor string. In both cases the row is hidden when the starring name is empty.
        if ("4".equals(detail.getVt())) {
            if (TextUtils.isEmpty(detail.getStarringname())) {
                starringLayout.setVisibility(GONE);
            } else {
                starringLayout.setVisibility(VISIBLE);
                starringLabel.setText(R.string.video_starring_presenter_str);
                starringBodyText.setText(detail.getStarringname());
            }
        } else {
            if (TextUtils.isEmpty(detail.getStarringname())) {
                starringLayout.setVisibility(GONE);
            } else {
                starringLayout.setVisibility(VISIBLE);
                starringLabel.setText(R.string.video_starring_actor_str);
                starringBodyText.setText(detail.getStarringname());
            }
        }

        // Director and category are passed through TextOrDefault, with the fixed placeholder text
        // as the default.
        String director = TextOrDefault.get(detail.getDirectoryname(), "暂无");
        directorText.setText(director);
        String style = TextOrDefault.get(detail.getCategoryname(), "暂无");
        styleText.setText(style);
        // Uses the full description when it is non-empty, otherwise the short description, both
        // behind the same label. getDescription returning null would throw here.
        String description = detail.getDescription().equals("") ? "简介: " + detail.getShortdesc() : "简介: " + detail.getDescription();
        introText.setText(description);
    }

    /**
     * Toggles between VISIBLE and GONE and sets the matching arrow: video_detail_more2 when
     * collapsing, video_detail_more1 when expanding. The image passed in replaces any stored
     * earlier.
     */
    public void setVisable(ImageView moreImage) {
        this.moreImage = moreImage;
        if (IntroduceView.this.getVisibility() == VISIBLE) {
            setVisibility(GONE);
            this.moreImage.setImageResource(R.drawable.video_detail_more2);
        } else {
            setVisibility(VISIBLE);
            this.moreImage.setImageResource(R.drawable.video_detail_more1);
        }
    }
}
