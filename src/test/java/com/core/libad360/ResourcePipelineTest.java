package com.core.libad360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void interstitialLayoutInflatesByNameWithTheIdsOfR() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = context.getResources().getIdentifier("torch_dialog_image", "layout", context.getPackageName());
        assertEquals(R.layout.torch_dialog_image, layout);
        View view = LayoutInflater.from(context).inflate(layout, null, false);
        assertTrue(view.findViewById(R.id.torch_dialog_title_tv) instanceof TextView);
        assertTrue(view.findViewById(R.id.torch_dialog_ad_tv) instanceof TextView);
        assertTrue(view.findViewById(R.id.torch_dialog_img_iv) instanceof ImageView);
        assertTrue(view.findViewById(R.id.torch_dialog_close_iv) instanceof ImageView);
    }
}
