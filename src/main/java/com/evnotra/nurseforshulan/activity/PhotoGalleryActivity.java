/*
 * Provides a swipeable viewer for the image paths passed as the "imagePaths" string array extra.
 * GalleryAdapter turns each path into a GalleryFragment. Each fragment attaches a tiled bitmap
 * drawable to a zoomable image view and shows a progress bar while that drawable initialises.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evnotra.nurseforshulan.R;
import com.diegocarloslima.byakugallery.lib.GalleryViewPager;
import com.diegocarloslima.byakugallery.lib.TileBitmapDrawable;
import com.diegocarloslima.byakugallery.lib.TouchImageView;

public class PhotoGalleryActivity extends BaseActivity {

    private String[] imagePaths;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_photo_gallery, null);
        setContentView(view);
        setTitleVisibility(View.GONE);

        imagePaths = getIntent().getExtras().getStringArray("imagePaths");
        GalleryViewPager gallery = findViewById(R.id.gallery_view_pager_sample_gallery);

        gallery.setAdapter(new GalleryAdapter(imagePaths));
        // Keeps one page on each side of the current one alive, so neighbours are already created
        // when swiped to.
        gallery.setOffscreenPageLimit(1);
    }

    public static final class GalleryFragment extends Fragment {

        /**
         * The path travels in the fragment's arguments rather than a field, so the framework can
         * recreate the fragment with the same path after its state is restored.
         */
        public static GalleryFragment getInstance(String imagePath) {

            GalleryFragment instance = new GalleryFragment();
            Bundle params = new Bundle();
            params.putString("imagePath", imagePath);
            instance.setArguments(params);

            return instance;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.item_gallery_view_pager, null);
            TouchImageView image = v.findViewById(R.id.gallery_view_pager_sample_item_image);
            String imagePath = getArguments().getString("imagePath");
            final ProgressBar progress = v.findViewById(R.id.gallery_view_pager_sample_item_progress);

            // The progress bar is visible from the start of the drawable's initialisation until
            // its end.
            TileBitmapDrawable.attachTileBitmapDrawable(image, imagePath, null, new TileBitmapDrawable.OnInitializeListener() {

                @Override
                public void onStartInitialization() {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEndInitialization() {
                    progress.setVisibility(View.GONE);
                }
            });

            return v;
        }
    }

    /**
     * This class is non-static so its constructor can use the enclosing activity's support
     * fragment manager.
     */
    private final class GalleryAdapter extends FragmentStatePagerAdapter {

        private String[] imagePaths = new String[0];

        GalleryAdapter(String[] imagePaths) {
            super(getSupportFragmentManager());
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return this.imagePaths.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each requested position; positions run from 0 to
            // imagePaths.length - 1.
            return GalleryFragment.getInstance(this.imagePaths[position]);
        }
    }
}
