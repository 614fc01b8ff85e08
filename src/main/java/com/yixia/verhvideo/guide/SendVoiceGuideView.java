/*
 * Guide overlay for sending voice that works like the audio-player guide with a different layout
 * and a single image slot. The caller passes in the real send-voice view, and its drawing-cache
 * snapshot is shown in the guide. A tap on the root layout dismisses the guide, which releases the
 * cache setting, wakes any attached tip-queue task and hides the view.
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

public class SendVoiceGuideView extends RelativeLayout
{
    private ImageView messageView;
    private RelativeLayout rootView;
    private Context context;
    private View sendVoiceView;
    private AbstractTask baseTask;

    public SendVoiceGuideView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public SendVoiceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public SendVoiceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView()
    {
       // Inflating into this makes the guide layout a child of this view, and the lookups below
       // depend on the ids in that layout.
       View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_send_voice,this);

        messageView= (ImageView) view.findViewById(R.id.send_voice_message_view);

        rootView= (RelativeLayout) view.findViewById(R.id.guide_voice_root_view);
        // Any tap on the root area dismisses the guide; no inner view has its own handler here.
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
        // The cache is enabled first so getDrawingCache produces a bitmap of the view as it is
        // drawn now; a later change to that view is not reflected in the snapshot.
        sendVoiceView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = sendVoiceView.getDrawingCache();
        messageView.setImageBitmap(cacheBitmap);

    }




    /**
     * The null checks let dismiss run before setSendVoiceView or setBaseTask has been called, and
     * in that case it only hides the view.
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
