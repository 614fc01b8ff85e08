/*
 * Overlay that fills itself with an audio-player guide layout and shows a snapshot of another view
 * in its message image. setSendVoiceView turns on that view's drawing cache and displays the
 * cached bitmap. A tap anywhere on the root layout calls dismiss. dismiss turns the cache off,
 * wakes the tip-queue task given through setBaseTask if one was set, and hides the overlay, so
 * that task should be attached before the user can tap.
 */
package com.yixia.verhvideo.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.smallvideo.R;

public class AudioPlayerGuideView extends RelativeLayout {
    private ImageView messageView;
    private ImageView messageImage;
    private RelativeLayout rootView;
    private Context context;
    private View sendVoiceView;
    private AbstractTask baseTask;

    public AudioPlayerGuideView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public AudioPlayerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public AudioPlayerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView()
    {
       // Passing this as the root attaches the inflated children to this view, so the findViewById
       // calls below search inside this view.
       View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_audio_player,this);

        messageView= (ImageView) view.findViewById(R.id.audio_player_message_view);

       messageImage= (ImageView) view.findViewById(R.id.audio_player_message);

        rootView= (RelativeLayout) view.findViewById(R.id.guide_audio_play_root_view);


        // The listener sits on the root layout, so a tap on any part of the guide that does not
        // consume touches closes it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

    }



    public void setSendVoiceView(View sendVoiceView)
    {
        this.sendVoiceView=sendVoiceView;
        // The cache has to be enabled before getDrawingCache can return a bitmap, and it stays
        // enabled until dismiss turns it off; if the view has no size yet the bitmap can be null
        // and the image is left empty.
        sendVoiceView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = sendVoiceView.getDrawingCache();
        messageView.setImageBitmap(cacheBitmap);

    }




    /**
     * Undoes the cache setting from setSendVoiceView, lets the waiting task continue through wake,
     * then uses GONE so the overlay neither takes layout space nor receives taps.
     */
    public void dismiss()
    {
        if (sendVoiceView!=null)
        {
            sendVoiceView.setDrawingCacheEnabled(false);
        }
        if (baseTask!=null)
        {
            baseTask.wake();
        }
        setVisibility(GONE);
    }


    public void onHide(){

    }

    public void setBaseTask(AbstractTask baseTask) {
        this.baseTask = baseTask;
    }
}
