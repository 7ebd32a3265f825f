/*
 * Shows one full-screen image page of a guide sequence: newInstance packs a drawable id and a page
 * index into the arguments, and view creation reads them back and has Picasso load the image,
 * white until it loads.
 */
package com.selsator.xmshu.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.selsator.xmshu.R;
import com.squareup.picasso.Picasso;

/**
 * 引导页视图
 */
public class GuideFragment extends Fragment {

    /**
     * Drawable resource id read from the "imgId" argument; stays 0 when the fragment has no
     * arguments.
     */
    private int imageResId;
    private int position;
    private ImageView guideImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root params are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.frag_guide_view, null);
        initView(root);
        return root;
    }

    /**
     * The keys "imgId" and "position" must match the ones initView reads back.
     */
    public static Fragment newInstance(int imgId, int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("imgId", imgId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void initView(View root) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageResId = bundle.getInt("imgId");
            position = bundle.getInt("position");
        }
        guideImage = (ImageView) root.findViewById(R.id.guide_image_view);
        // The image is resized to the screen's width and height, not to the size of the ImageView.
        Picasso.get().load(imageResId)
                .placeholder(R.color.white_ffffff)
                .resize(QMUIDisplayHelper.getScreenWidth(getActivity()),
                        QMUIDisplayHelper.getScreenHeight(getActivity())).into(guideImage);
    }

}
