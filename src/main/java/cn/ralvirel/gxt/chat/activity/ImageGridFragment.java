/*
 * When the view is created, queries MediaStore for the device's videos and shows them in a grid
 * backed by ImageGridAdapter. Tapping the first cell launches RecorderVideoActivity for a new
 * recording; any other cell maps to an item through adapter.getItemAt. Both routes end in
 * selectVideo, which sets the host activity's result to a file path and a duration in seconds and
 * then finishes that activity. A choice therefore always closes the host screen.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.adapter.ImageGridAdapter;
import cn.ralvirel.gxt.chat.domain.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频：手机里的视频，首格录像。选中后以"path"和"dur"（秒）返回RESULT_OK。
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE_RECORD = 100;

	/**
	 * The column order fixes the cursor indexes used below: 0 id, 1 title, 2 file path, 3 duration
	 * in milliseconds, 4 size. Reordering this array means changing every indexed getter.
	 */
	private static final String[] COLUMNS = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE };

	private ImageGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = (GridView) inflater.inflate(R.layout.fragment_image_grid, container, false);
		List<Info> items = new ArrayList<Info>();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				COLUMNS, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// A null cursor leaves the item list empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Info info = new Info();
				info.id = cursor.getInt(0);
				info.name = cursor.getString(1);
				info.filePath = cursor.getString(2);
				// Integer division truncates milliseconds to seconds, so 2999 ms becomes 2.
				info.duration = cursor.getInt(3) / 1000;
				info.size = cursor.getLong(4);
				items.add(info);
			}
			// Closed after the loop, since every needed value has already been copied into Info
			// objects.
			cursor.close();
		}
		adapter = new ImageGridAdapter(getActivity(), items, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// 录像
			startActivityForResult(new Intent(getActivity(), RecorderVideoActivity.class), REQUEST_CODE_RECORD);
		} else {
			Info info = adapter.getItemAt(position);
			selectVideo(info.filePath, info.duration);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RECORD && resultCode == Activity.RESULT_OK) {
			// 录好的视频已扫描进媒体库
			Uri uri = data.getParcelableExtra("uri");
			Cursor cursor = getActivity().getContentResolver().query(uri, COLUMNS, null, null, null);
			if (cursor != null) {
				// If the uri matches no row, nothing is selected and the fragment stays open.
				if (cursor.moveToFirst()) {
					selectVideo(cursor.getString(2), cursor.getInt(3) / 1000);
				}
				cursor.close();
			}
		}
	}

	private void selectVideo(String path, int duration) {
		getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("path", path).putExtra("dur", duration));
		getActivity().finish();
	}
}
