/*
 * Runs a menu whose six buttons are inside a given container view. It shows or hides the container
 * with a vertical scale animation and forwards each button press to a MenuListener. The
 * constructor finds the buttons inside anchorView and hides the container. This object is the
 * click listener for all six buttons and picks the callback by comparing the clicked view with
 * each stored button. Presses do nothing until setMenuListener has been called.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;

public class BookmarkMenu implements View.OnClickListener
{

	/**
	 * The Context argument is not stored. anchorView must contain all six button ids, because
	 * bindViews calls setOnClickListener on each lookup result.
	 */
	public BookmarkMenu(Context context, View anchorView)
	{
		this.anchorView = anchorView;
		bindViews();
		hide();
	}

	private void bindViews()
	{
		rateUsButton = anchorView.findViewById(R.id.rateus);
		moreAppButton = anchorView.findViewById(R.id.moreapp);
		facebookButton = anchorView.findViewById(R.id.facebooklike);
		
		inviteButton = anchorView.findViewById(R.id.invitefriends);
		tenthClassButton = anchorView.findViewById(R.id.tenth_class);
		dictionaryButton = anchorView.findViewById(R.id.dictionary);


		rateUsButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		moreAppButton.setOnClickListener(this);
		
		inviteButton.setOnClickListener(this);
		tenthClassButton.setOnClickListener(this);
		dictionaryButton.setOnClickListener(this);


	}

	public void toggle()
	{
		// A VISIBLE container becomes GONE with the hide animation. An INVISIBLE or GONE container
		// becomes VISIBLE with the show animation.
		if(anchorView.getVisibility() == View.VISIBLE)
		{
			anchorView.setVisibility(View.GONE);
			anchorView.setAnimation(createHideAnimation());
		}
		else
		{
			anchorView.setVisibility(View.VISIBLE);
			anchorView.setAnimation(createShowAnimation());
		}
	}

	public void setMenuListener(MenuListener listener)
	{
		this.menuListener = listener;
	}

	public void hide()
	{
		// Does nothing when the container is already not visible, so calling hide twice plays the
		// hide animation only once.
		if(anchorView.getVisibility() == View.VISIBLE)
		{
			anchorView.setVisibility(View.GONE);
			anchorView.setAnimation(createHideAnimation());
		}
	}

	public ScaleAnimation createShowAnimation()
	{
		// Width stays at full scale while height grows from 0 to 1 over 500 ms. The pivot is the
		// view's top-left corner because no pivot is given, so the menu unfolds downward.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		animation.setDuration(500);
		return animation;
	}

	public ScaleAnimation createHideAnimation()
	{
		// The reverse of the show animation: height shrinks from 1 to 0 toward the top edge over
		// 500 ms.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
		animation.setDuration(500);
		return animation;
	}

	@Override
	public void onClick(View view)
	{
		if(menuListener != null)
		{
			// Views are compared by reference with the ones found in bindViews, so only those
			// exact six views trigger a callback.
			if(view == rateUsButton)
				menuListener.onRateUs();
			else if(view == facebookButton)
				menuListener.onFacebookLike();
			else if(view == moreAppButton)
				menuListener.onMoreApps();
			else if(view == inviteButton)
				menuListener.onInviteFriends();
			else if(view == tenthClassButton)
				menuListener.onTenthClass();
			else if(view == dictionaryButton)
				menuListener.onDictionary();
			
		}

	}

	public interface MenuListener
	{
		void onRateUs();
		
		void onMoreApps();
		
		void onFacebookLike();
		
		void onInviteFriends();
		
		void onTenthClass();
		
		void onDictionary();
	}

	private View anchorView;
	private MenuListener menuListener;
	private View rateUsButton;
	
	private View moreAppButton;
	private View facebookButton;
	private View inviteButton;
	private View tenthClassButton;
	private View dictionaryButton;


	
	
}
