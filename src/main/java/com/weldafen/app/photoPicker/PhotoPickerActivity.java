/*
 * Shows the device's images in a three-column grid, lets the user check up to a limit, and returns
 * the checked paths. onCreate reads the limit, wires the grid and buttons, and then either loads
 * the album at once or first asks for read permission, loading only once it is granted. paths
 * holds the album in date order and selected holds checked paths in tap order. toggle changes
 * selected, and the adapter and the done button reread both lists on every refresh. Done wraps
 * selected as PhotoItem objects in the result, and back cancels.
 */
package com.weldafen.app.photoPicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Album screen: lists the device's images, newest first, each with a check, and returns the
 * checked ones in pick order as the Serializable extra "photos" (ArrayList of PhotoItem) with
 * RESULT_OK. At most the intent's "max" photos (default 9) can be checked.
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_PHOTOS = "photos";

    private static final int REQUEST_READ_IMAGES = 1;
    private static final int COLUMNS = 3;

    private final List<String> paths = new ArrayList<String>();
    /**
     * Checked paths in tap order; because it is a list, the result keeps that order, and contains
     * scans it on each cell bind.
     */
    private final List<String> selected = new ArrayList<String>();
    private int maxCount;
    private PhotoAdapter adapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_activity);
        // Values below 1 become 1, so a zero or negative max still allows one pick; a missing
        // extra gives 9.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 9));

        GridView grid = (GridView) findViewById(R.id.picker_grid);
        doneButton = (Button) findViewById(R.id.picker_done);
        findViewById(R.id.picker_back).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index paths directly, which matches the grid because the adapter's
                // getCount and getItem read the same list.
                toggle(paths.get(position));
            }
        });
        updateDoneButton();

        // Images need READ_MEDIA_IMAGES on API 33 and later and READ_EXTERNAL_STORAGE before that;
        // below API 23 permissions are granted at install, so the runtime check is skipped.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied request leaves the grid empty without the "no images" toast, which only
        // loadPhotos shows.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        // Cleared first so that loading again does not duplicate rows; selected is left as it is.
        paths.clear();
        Cursor cursor = null;
        try {
            // Only the DATA column is read, sorted by DATE_ADDED descending, so the newest image
            // sits at position 0.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // no readable album: the grid stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
        if (paths.isEmpty()) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggle(String path) {
        // Unchecking always works, even at the limit; only adding is refused. With max 9 and nine
        // checked, a tenth tap shows the toast and changes nothing. Because contains compares
        // strings by equals, duplicate paths share one check.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
        // Done stays disabled until something is checked, so the button cannot return an empty
        // list.
        doneButton.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_done) {
            ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
            for (String path : selected) {
                photos.add(new PhotoItem(path));
            }
            Intent data = new Intent();
            // ArrayList and PhotoItem are both Serializable, so this uses the Serializable
            // overload, and readers get the list back with getSerializableExtra.
            data.putExtra(EXTRA_PHOTOS, photos);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.picker_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.photo_picker_item, parent, false);
            }
            ImageView image = (ImageView) view.findViewById(R.id.picker_item_image);
            CheckBox check = (CheckBox) view.findViewById(R.id.picker_item_check);
            // Each cell is made square from the grid's width: a 1080-pixel grid gives 360-pixel
            // images. Before layout the width is 0 and the height is left as the layout file sets
            // it. Views already at the right height skip requestLayout.
            int side = parent.getWidth() / COLUMNS;
            if (side > 0 && image.getLayoutParams().height != side) {
                image.getLayoutParams().height = side;
                image.requestLayout();
            }
            String path = paths.get(position);
            ImageLoader.displayImage(image, path);
            // Set on every bind because views are recycled; otherwise a reused cell would keep the
            // previous image's check state.
            check.setChecked(selected.contains(path));
            return view;
        }
    }
}
