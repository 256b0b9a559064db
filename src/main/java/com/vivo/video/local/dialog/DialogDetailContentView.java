/*
 * Compound LinearLayout that inflates a detail layout into itself and keeps an image, a name label
 * and five value labels: type, path, size, resolution and modified time. The five detail rows
 * share one shape. Each row group holds a prefix text view and a main text view, and the ids are
 * the same in every row. So init finds each row first and then searches inside it, sets the prefix
 * from a string resource and keeps the main view for values. setContentView later writes only the
 * values that are passed as non-null.
 */
package com.vivo.video.local.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.local.R;

public class DialogDetailContentView extends LinearLayout{
    /**
     * Kept from the constructor for use by init's LayoutInflater.
     */
    private Context mContext;

    private ImageView mItemImg;
    private TextView mItemName;
    private TextView mItemType;
    private TextView mItemPath;
    private TextView mItemSize;
    private TextView mItemResolution;
    /**
     * Together with the four labels above, these are the main views of the five rows that
     * setContentView writes to.
     */
    private TextView mItemModifiedTime;

    /**
     * Delegates so that code creation and the attribute constructor both end in init.
     */
    public DialogDetailContentView (Context context) {
        this(context, null);
    }

    public DialogDetailContentView (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs during construction, so every child view and label is ready once the object exists.
        init();
    }

    /**
     * Inflating with this as the root attaches the layout's views directly under this
     * LinearLayout, which is why findViewById works on this right after.
     */
    private void init() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.local_videoplayer_dialogdetail_contentview,
                this);

        mItemImg = (ImageView) findViewById(R.id.videoplayer_videoplayer_dialogdetail_itemImg);
        mItemName = (TextView) findViewById(R.id.videoplayer_videoplayer_dialogdetail_itemName);
        // The prefix and main ids repeat in every row, so a search of the whole view could return
        // another row's view; each lookup is therefore limited to its own row group.
        ViewGroup itemType = (ViewGroup) findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemType);
        // Each prefix label gets its fixed caption here, so only the main labels change later.
        TextView itemTypePre = (TextView) itemType.findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemPre);
        itemTypePre.setText(R.string.videoplayer_videoplayer_dialogdetail_itemtypepre);
        mItemType = (TextView) itemType.findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemMain);
        ViewGroup itemPath = (ViewGroup) findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemPath);
        TextView itemPathPre = (TextView) itemPath.findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemPre);
        itemPathPre.setText(R.string.videoplayer_videoplayer_dialogdetail_itempathpre);
        mItemPath = (TextView) itemPath.findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemMain);
        ViewGroup itemSize = (ViewGroup) findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemSize);
        TextView itemSizePre = (TextView) itemSize.findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemPre);
        itemSizePre.setText(R.string.videoplayer_videoplayer_dialogdetail_itemsizepre);
        mItemSize = (TextView) itemSize.findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemMain);
        ViewGroup itemResolution = (ViewGroup) findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemResolution);
        TextView itemResolutionPre =
                (TextView) itemResolution.findViewById(
                        R.id.videoplayer_videoplayer_dialogdetail_itemPre);
        itemResolutionPre.setText(R.string.videoplayer_videoplayer_dialogdetail_itemresolutionpre);
        mItemResolution =
                (TextView) itemResolution.findViewById(
                        R.id.videoplayer_videoplayer_dialogdetail_itemMain);
        // Last row, same pattern: caption on the prefix, main view kept for the value.
        ViewGroup itemModifiedTime = (ViewGroup) findViewById(
                R.id.videoplayer_videoplayer_dialogdetail_itemModifiedTime);
        TextView itemModifiedTimePre = (TextView)itemModifiedTime.findViewById(
            R.id.videoplayer_videoplayer_dialogdetail_itemPre);
        itemModifiedTimePre.setText(R.string.videoplayer_videoplayer_dialogdetail_itemmodifiedtimepre);
        mItemModifiedTime = (TextView)itemModifiedTime.findViewById(
            R.id.videoplayer_videoplayer_dialogdetail_itemMain);
    }

    /**
     * A null argument keeps whatever that field already shows; for example, passing only itemName
     * replaces the name and leaves the type, path, size, resolution and time unchanged.
     */
    public void setContentView(Bitmap itemImgBitmap, Drawable itemImgOverlayDrawable,
                               String itemName, String itemType, String itemPath, String itemSize,
                               String itemResolution, String itemModifiedTime) {
        // A null bitmap keeps the current image instead of clearing it.
        if (itemImgBitmap != null) {
            mItemImg.setImageBitmap(itemImgBitmap);
        }
        if (itemName != null) {
            mItemName.setText(itemName);
        }
        if (itemType != null) {
            mItemType.setText(itemType);
        }
        if (itemPath != null) {
            mItemPath.setText(itemPath);
        }
        if (itemSize != null) {
            mItemSize.setText(itemSize);
        }
        if (itemResolution != null) {
            mItemResolution.setText(itemResolution);
        }
        if (itemModifiedTime != null) {
            mItemModifiedTime.setText(itemModifiedTime);
        }
    }

}
