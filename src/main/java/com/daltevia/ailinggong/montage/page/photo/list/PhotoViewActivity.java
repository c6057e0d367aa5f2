/*
 * Shows one photo at full size: it decodes the file named by the filename extra, as sent for a
 * grid preview, into the image view, and the back control finishes the page.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.base.BaseActivity;

public class PhotoViewActivity extends BaseActivity{
	
	@Override
	protected void onDispatchCreate(Bundle savedInstanceState) {
		setTitleText("货架拼接");
		setContentView(R.layout.photo_view);
		//从intent中获取filepath
		
		String filename = getIntent().getStringExtra("filename");
		// Decodes the whole file rather than a thumbnail, unlike the grid.
		Bitmap bitmap =  BitmapFactory.decodeFile(filename);
		//load filename
		ImageView imageView = (ImageView)findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
		
		LinearLayout backActionLayout = (LinearLayout)findViewById(R.id.action_return);
		backActionLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
	}

}
