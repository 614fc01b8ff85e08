/*
 * Renders video by handing a Surface built on this view's SurfaceTexture to a VideoManager, along
 * with a size the caller sets through setWidth and setHeight. The view measures itself to that
 * custom size. The surface goes to the player when the texture first becomes available, when
 * setSurface() is called, and on notifySurfaceChanged() after a resize. The SurfaceTexture is kept
 * when the texture is destroyed, so a later availability callback can reattach the same texture
 * while its Surface is still valid.
 */
package com.yixia.videoeditor.player.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.yixia.base.utils.Logger;
import com.yixia.videoeditor.player.player.VideoManager;

/**
 * 视频渲染用的TextureView
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener{
	private VideoManager player;

	/**
	 * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed.
	 */
	private boolean available=false;
	/**
	 * Kept across destroy callbacks so the same texture can be reattached.
	 */
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private int customWidth;
	private int customHeight;

	public VideoTextureView(Context context, VideoManager player) {
		super(context);
		Logger.e("FullscreenTextureView", " VideoTextureView..:" + this);
		this.player = player;
        this.setSurfaceTextureListener(this);
	}

	public void setWidth(int width) {
		customWidth = width;
	}

	public void setHeight(int height) {
		customHeight = height;
	}

	public int getCustomWidth() {
		return customWidth;
	}

	public int getCustomHeight() {
		return customHeight;
	}

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Passes the current surface with the latest custom size; call it after setWidth and setHeight
     * to resize playback.
     */
    public void notifySurfaceChanged() {
        if(player != null) {
            Logger.e("FullscreenTextureView", "resize width:" + customWidth + " height:" + customHeight);
            player.setSurface(surface, getCustomWidth(), getCustomHeight());
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever super measured with the custom size, ignoring the parent's specs;
		// until setWidth and setHeight are called both are 0, so the view measures 0 by 0.
		setMeasuredDimension(customWidth, customHeight);
	}

    @Override
	protected void onDetachedFromWindow(){
        // Exceptions from the superclass are logged here instead of propagating out of the detach.
        try {
            super.onDetachedFromWindow();
            Logger.e("FullscreenTextureView", "onDetachedFromWindow this:" + this);
        }catch(Exception e){
            e.printStackTrace();
            Logger.e("FullscreenTextureView", "onDetachedFromWindow error:" + e.getMessage()+" code:"+this);
        }
	}

	@Override
	protected void onAttachedToWindow(){
        try {
            super.onAttachedToWindow();
            Logger.e("FullscreenTextureView", "onAttachedToWindow this:" + this);
        }catch(Exception e){
            e.printStackTrace();
            Logger.e("FullscreenTextureView", "onAttachedToWindow error:" + e.getMessage()+" code:"+this);
        }
	}

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.e("FullscreenTextureView", " onSurfaceTextureAvailable "+this);
        available=true;
        // 已有可用的Surface时复用原来的SurfaceTexture
        if(surfaceTexture != null && this.surface != null && this.surface.isValid()) {
            setSurfaceTexture(surfaceTexture);
        }else {
            surfaceTexture = surface;
            this.surface  = new Surface(surface);
            if(player != null) {
                this.player.setSurface(this.surface, getCustomWidth(), getCustomHeight());
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.e("FullscreenTextureView", " onSurfaceTextureSizeChanged..mPlaystate: w:"+width+" h:"+height);
    }

    /**
     * Does nothing unless a texture exists and available is true; a Surface that releaseSurface
     * cleared or that is no longer valid is rebuilt on the current texture before being passed on.
     */
    public void setSurface() {
        Logger.e("FullscreenTextureView", "setSurface。。。"+" isAvailable:"+available+ "surface:"+(surface != null?surface.isValid():"null")+ " this:"+this+ " getSurfaceTexture:"+getSurfaceTexture());
        if(getSurfaceTexture() != null && available){
            if(surface == null || !surface.isValid()){
                surface = new Surface(getSurfaceTexture());
            }
            if(player != null) {
                player.setSurface(surface, getCustomWidth(), getCustomHeight());
            }
        }
    }

    @Override
    public boolean isAvailable(){
        // Stricter than TextureView's own check: it also needs a non-null, valid Surface, so it
        // turns false after releaseSurface.
        return available && (surface != null && surface.isValid());
    }

    public void releaseSurface() {
        Logger.e("FullscreenTextureView", " releaseTexture..:" + this);
        if(surface != null) {
            surface.release();
        }
        // Nulling the field makes setSurface build a fresh Surface next time, and makes
        // onSurfaceTextureAvailable skip the reuse branch.
        surface = null;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        Logger.e("FullscreenTextureView", " onSurfaceTextureDestroyed..:" + this);
        available = false;
        // Returning false tells TextureView not to release the SurfaceTexture, which lets
        // onSurfaceTextureAvailable reattach it later.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
