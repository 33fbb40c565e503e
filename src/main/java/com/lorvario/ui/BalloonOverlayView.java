/*
 * Shows a map balloon: a padded frame holding a linear container with an inflated layout that
 * displays an overlay item's title and snippet, plus a close image whose click listener is built
 * with this view. The constructor inflates and wires everything once. setData is then called for
 * each item and hides any text view whose text is null or empty, so the balloon keeps only the
 * lines that have content.
 */
package com.lorvario.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.ourproduct.BalloonCloseListener;
import com.google.android.maps.OverlayItem;
import com.lorvario.M_Utils;
import com.lorvario.ubank.R;

public class BalloonOverlayView extends FrameLayout {
  
        private LinearLayout container;
        private TextView titleView;
        private TextView snippetView;
        
        public BalloonOverlayView(Context context, int bottomPadding) {
                super(context);
                // Each side gets 10 dip, converted to pixels. The bottom value is passed to
                // setPadding unchanged, so callers must supply pixels.
                setPadding(M_Utils.dipToPixels(10, context), 0, M_Utils.dipToPixels(10, context), bottomPadding);
                
                container = new LinearLayout(context);
                container.setVisibility(View.VISIBLE);
                
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with container as the root attaches the layout to container and
                // returns container. The lookups below therefore search inside it.
                View v = inflater.inflate(R.layout.balloon_map_overlay, container);
                
                titleView = (TextView) v.findViewById(R.id.balloon_item_title);
                snippetView = (TextView) v.findViewById(R.id.balloon_item_snippet);
                
                ImageView closeButton = (ImageView) v.findViewById(R.id.close_img_button);
                closeButton.setOnClickListener(new BalloonCloseListener(this));
                
                FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.NO_GRAVITY;
                
                addView(container, params);
        }

        /**
         * Returns the inner container, not the balloon frame itself. The view argument must be
         * non-null.
         */
        public static LinearLayout getContainer(BalloonOverlayView view) {
                return view.container;
        }

        public void setData(OverlayItem item) {
                // The container is forced visible on every call, so a balloon whose container was
                // hidden shows again when it gets new data.
                container.setVisibility(View.VISIBLE);
                // A title of null or "" sets the view to GONE, so it takes no space. Otherwise the
                // view is shown with the text.
                if (item.getTitle() != null && !item.getTitle().equals("")) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(item.getTitle());
                } else {
                        titleView.setVisibility(View.GONE);
                }
                if (item.getSnippet() != null && !item.getSnippet().equals("")) {
                        snippetView.setVisibility(View.VISIBLE);
                        snippetView.setText(item.getSnippet());
                } else {
                        snippetView.setVisibility(View.GONE);
                }
        }
}
