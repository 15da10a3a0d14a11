/*
 * Copies the frames and durations of a given AnimationDrawable, and on start posts a delayed call
 * to an optional listener; the delay is the sum of all frame durations, the length of one pass.
 */
package com.dalvera.limited_timer003;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class InformStateAnimationDrawable extends AnimationDrawable{
    private OnAnimationStateListener mListener;
    private Handler mHandler = new Handler();

    public interface OnAnimationStateListener{
    	void onAnimationEnd();
    }

    /**
     * Only the frames are copied; other settings of anim, such as one-shot, are not.
     */
    public InformStateAnimationDrawable(AnimationDrawable anim){
        for(int index=0;index<anim.getNumberOfFrames();index++)
        	addFrame(anim.getFrame(index),anim.getDuration(index));
    }
    public void setOnAnimationStateListener(OnAnimationStateListener l){mListener = l;}

	@Override
	public void start(){
    	// The listener must be set before start; the Handler uses the looper of the thread that
    	// built this object.
    	super.start();
		if(mListener != null){
		    	mHandler.postDelayed(new Runnable(){
			 	public void run(){
						mListener.onAnimationEnd();
			   	}
		},getTotalDuration_2());

		}
	}

	/**
	 * Gets the duration of all of the frame in the animation.
	 */
	public int getTotalDuration_2(){
	    int iDuration = 0;
	    for(int i = 0; i < getNumberOfFrames(); i++){
	        iDuration += getDuration(i);
	    }
	    return iDuration;
	}
}
