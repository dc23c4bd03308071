/*
 * Shows one picture, with a loading view until it arrives. newInstance puts the URL into the
 * arguments and the FinalBitmap into a static field. onCreate reads the URL back from the
 * arguments, so it survives the system rebuilding the fragment. onActivityCreated starts the
 * download only when the host is ActivityPicture, and forwards image clicks to the host when it
 * implements OnClickListener.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetor.lhj.util.GetBitmapThread;
import com.eltetor.lhj.util.GetBitmapThread.CallBack_GetBitmapThread;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ValidFragment")
public class ImageDetailFragment extends Fragment
{
	private String mImageUrl;
	private ImageView mImageView;	
	private View m_viewLoad = null;
	/**
	 * Static, so each newInstance call replaces the value for every instance.
	 */
	private static FinalBitmap mFb = null;

	private static final String IMAGE_DATA_EXTRA = "extra_image_data";

	// The system rebuilds the fragment through this one; onCreate reads the URL from the arguments.
	public ImageDetailFragment()
	{
	}
	
	/**
	 * The URL set here is overwritten in onCreate from the arguments. Without setArguments,
	 * mImageUrl becomes null.
	 */
	public ImageDetailFragment(String url)
	{
		this.mImageUrl = url;
	}

	public static ImageDetailFragment newInstance(String imageUrl,FinalBitmap fb)
	{
		final ImageDetailFragment f = new ImageDetailFragment(imageUrl);

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		f.setArguments(args);
		mFb = fb;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passing attachToRoot false leaves adding the view to the fragment manager, while the
		// container still sizes the layout params.
		final View v = inflater.inflate(R.layout.picture_item, container, false);
		
		m_viewLoad = v.findViewById(R.id.id_layoutLoad);
		mImageView = (ImageView) v.findViewById(R.id.image);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Under any other host the loading view stays visible and no download starts.
		if (ActivityPicture.class.isInstance(getActivity()))
		{
			new GetBitmapThread(mImageUrl, 0, 0, 0, new CallBack_GetBitmapThread()
			{				
				@Override
				public void getBitmapDrawable(Drawable v_drawable, int v_position, int v_index)
				{
					// Swaps the loading view for the image once the drawable arrives.
					m_viewLoad.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImageDrawable(v_drawable);
				}
			});
		}

		if (OnClickListener.class.isInstance(getActivity()))
		{
			mImageView.setOnClickListener((OnClickListener) getActivity());
		}	
	}
	
	@Override
	public void onDestroy()
	{		
		super.onDestroy();
		// Asks the runtime for a garbage collection after destruction; the call is only a request.
		System.gc();
	}
}
