/*
 * Full-screen dialog that shows three poster cards in a horizontally scrolling gallery. Each card
 * is filled with the live title, the presenter, a QR code of the live URL, and the app icon and
 * name. The gallery's selection listener records the selected card's position in selectedId, and
 * clipSelectCardImage renders that card's view into a bitmap for the save and share buttons.
 * Saving writes the bitmap to public pictures. Sharing first writes it to a share path through
 * getClipCardImagePath, then hands that path to the application's share callback for the chosen
 * target.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.FastClickUtil;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.QRCodeUtil;
import com.gensee.glivesdk.view.gallery.GalleryLayoutManager;
import com.gensee.glivesdk.view.gallery.ScaleTransformer;

/**
 * 海报
 */

public class LiveCardDialog extends Dialog {
    /**
     * Hosts the card gallery; the capture code finds the selected card's view through this list's
     * layout manager.
     */
    private RecyclerView rvLiveCard;
    private ViewPager vpLiveCard;

    /**
     * Adapter position of the card to capture. It starts at 1, the same value passed to attach
     * below, and the selection listener updates it.
     */
    private int selectedId = 1;

    public LiveCardDialog(@NonNull Context context) {
        super(context, R.style.gl_dialog);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gl_dialog_live_card,
                null);
        setContentView(rootView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        // An empty bitmap drawable replaces the theme's window background, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable());

        // Stretches the window over the whole screen, so the inflated layout alone decides where
        // the cards and buttons sit.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);


        rvLiveCard = findViewById(R.id.rvLiveCard);

        // 0: horizontal orientation
        GalleryLayoutManager manager = new GalleryLayoutManager(0);
        manager.attach(rvLiveCard, 1);
        manager.setItemTransformer(new ScaleTransformer());
        // Keeps selectedId in step with the gallery, so save and share capture the card the user
        // scrolled to.
        manager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                selectedId = position;
            }
        });
        // Three fixed cards, each with its own layout; see getItemViewType.
        LiveCardAdapter liveCardAdapter = new LiveCardAdapter();
        rvLiveCard.setAdapter(liveCardAdapter);

        findViewById(R.id.ivCardSavePic).setOnClickListener(v -> {
            // Drops taps that FastClickUtil counts as too quick, so one tap does not render and
            // save the card twice.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            // The card is rendered again on every tap. The toast shows only when a non-empty path
            // comes back; otherwise nothing is shown.
            String path = GenseeUtils.saveToPublicPictures(getContext(), clipSelectCardImage());
            if (!TextUtils.isEmpty(path)) {
                GenseeToast.showToast(context, R.string.gl_save_to_public_picture_success);
            }
        });

        findViewById(R.id.ivCardShareWx).setOnClickListener(v -> {
            // With no share callback registered, the tap does nothing. Otherwise the card is
            // written to the share path first, and that path is handed over, or an empty string if
            // writing failed.
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWXImage(GenseeUtils.getActivityFromView(rvLiveCard), getClipCardImagePath());
            }
        });

        findViewById(R.id.ivCardShareQuan).setOnClickListener(v -> {
            if (null != GLiveApplication.getShareCallback()) {
                // Same flow as the button above, through onShareWXFriendImage.
                GLiveApplication.getShareCallback().onShareWXFriendImage(GenseeUtils.getActivityFromView(rvLiveCard), getClipCardImagePath());
            }
        });

        findViewById(R.id.ivCardShareQQ).setOnClickListener(v -> {
            if (null != GLiveApplication.getShareCallback()) {
                // Same flow again, through onShareQQImage.
                GLiveApplication.getShareCallback().onShareQQImage(GenseeUtils.getActivityFromView(rvLiveCard), getClipCardImagePath());
            }
        });

        findViewById(R.id.ivCardShareWB).setOnClickListener(v -> {
            if (null != GLiveApplication.getShareCallback()) {
                // onShareSinaWeiboImage takes an extra second argument, passed as null here; the
                // image path goes third.
                GLiveApplication.getShareCallback().onShareSinaWeiboImage(GenseeUtils.getActivityFromView(rvLiveCard),
                        null, getClipCardImagePath());
            }
        });

        findViewById(R.id.ivCardClose).setOnClickListener(v -> dismiss());
    }

    /**
     * Binds the same session data into every card; only the layout differs by position.
     */
    private class LiveCardAdapter extends RecyclerView.Adapter<CardVH> {
        @Override
        public CardVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // View types 1 to 3 map to the three card layouts chosen by getItemViewType.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gl_item_live_card_typ1, parent, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gl_item_live_card_typ2, parent, false);
            } else if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gl_item_live_card_typ3, parent, false);
            }
            return new CardVH(view);
        }

        @Override
        public void onBindViewHolder(CardVH holder, int position) {
            // Every card gets the same title, presenter, QR content, icon and app name from
            // GenseeUtils.
            holder.tvTitle.setText(GenseeUtils.getTitle());
            holder.tvPresenter.setText(GenseeUtils.getPresenterName());
            // The QR bitmap is sized from the image view's measured width, so encoding is posted
            // until after the view has been laid out.
            holder.ivQRCode.post(() -> holder.ivQRCode.setImageBitmap(QRCodeUtil.encodeAsBitmap(GenseeUtils.getUrl(), holder.ivQRCode.getMeasuredWidth())));
            holder.ivAppIcon.setImageDrawable(GenseeUtils.getAppIcon(getContext()));
            holder.tvAppName.setText(GenseeUtils.getAppName(getContext()));
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0, 1 and 2 give types 1, 2 and 3, and any other position falls back to
            // type 1. getItemCount keeps positions within 0 to 2.
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            } else if (position == 2) {
                return 3;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Caches the five views the three card layouts share under these ids, so one holder type fits
     * every card.
     */
    private class CardVH extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvPresenter;
        private TextView tvAppName;
        private ImageView ivQRCode;
        private ImageView ivAppIcon;

        public CardVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvLiveTitle);
            tvPresenter = itemView.findViewById(R.id.tvPresenter);
            ivQRCode = itemView.findViewById(R.id.ivQRCode);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
        }
    }

    /**
     * Writes the selected card to the share image path and returns that path. It returns an empty
     * string when saveToSDCard reports failure, so share callbacks get either a written file path
     * or empty.
     */
    private String getClipCardImagePath() {
        String path = GenseeUtils.getShareImgPath(getContext());
        boolean isSuccess = GenseeUtils.saveToSDCard(clipSelectCardImage(), path);
        return isSuccess ? path : "";
    }

    private Bitmap clipSelectCardImage() {
        // Renders the selected card's laid-out view, at its full width and height, into an RGB_565
        // bitmap. That format has no alpha channel, so transparent areas of the card are not kept.
        View view = rvLiveCard.getLayoutManager().findViewByPosition(selectedId);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap
                .Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

}
