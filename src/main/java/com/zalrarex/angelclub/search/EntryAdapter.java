/*
 * Binds a list of EntryItem objects to search result rows, each showing a round profile picture, a
 * name and a company. Rows are recycled through a ViewHolder stored in the view's tag, and
 * pictures load asynchronously through the Universal Image Loader singleton, which getView
 * configures on each call.
 */
package com.zalrarex.angelclub.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.MainActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class EntryAdapter extends ArrayAdapter<EntryItem>
{
	ServerAddress sa;
	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups; only prof,
	 * name, company, empty and layout are filled in.
	 */
	public class ViewHolder
	{
		public int position;
		private EntryItem ei;
		private ImageView prof;
		private TextView name;
		private TextView company;
		private TextView empty;
		private LinearLayout layout;
	}

	private Context context;
	private ArrayList<EntryItem> items;
	private LayoutInflater vi;
	private String url;
	String IMAGE_FOLDER = ServerAddress.IMAGE_FOLDER;
	/**
	 * Makes the error toast and the jump back to MainActivity happen at most once per adapter,
	 * however many rows fail.
	 */
	private boolean exceptionChk = true;

	public EntryAdapter(Context context, ArrayList<EntryItem> items)
	{
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public EntryItem getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id, since items carry no id of their own.
		return position;
	}

	// 이미지 출력을 위한 설정
	// ImageLoader 설정
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{

		// Low thread priority and LIFO order let the rows most recently requested load first; MD5
		// names key the disc cache files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
		// The default picture stands in while loading, for an empty URL and on failure;
		// RoundedBitmapDisplayer with radius 180 rounds the corners, and pictures are cached both
		// in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_prof).showImageForEmptyUri(R.drawable.default_prof).showImageOnFail(R.drawable.default_prof).displayer(new RoundedBitmapDisplayer(180))
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ViewHolder holder;
		if (v == null)
		{
			holder = new ViewHolder();
			v = vi.inflate(R.layout.search_list_item, null);
			holder.layout = (LinearLayout) v.findViewById(R.id.list_layout);
			holder.empty = (TextView) v.findViewById(R.id.list_empty);
			holder.name = (TextView) v.findViewById(R.id.list_name);
			// The company text goes into the view with id list_position.
			holder.company = (TextView) v.findViewById(R.id.list_position);
			holder.prof = (ImageView) v.findViewById(R.id.list_prof);
			v.setTag(holder);
		} else
		{
			holder = (ViewHolder) v.getTag();
		}

		Log.e("test", getCount() + "숫자");

		if (getCount() > 0)
		{

			if (getCount() >= position)
			{
				try
				{
					String url = items.get(position).getProf();
					// Rows without a picture URL get the default picture set explicitly, so a
					// recycled row does not keep the previous person's photo.
					if ((url != null) && (!url.equals("")) && (!url.equals(null)))
					{
						ImageLoader.getInstance().displayImage(url, holder.prof, options);
					} else
					{
						holder.prof.setImageResource(R.drawable.default_prof);
					}

					String name = items.get(position).getName();
					// A null name or company shows empty, not the text a recycled row had before.
					if (name != null)
					{
						holder.name.setText(name);
					} else
					{
						holder.name.setText("");
					}

					String company = items.get(position).getCompany();
					if (company != null)
					{
						holder.company.setText(company);
					} else
					{
						holder.company.setText("");
					}
				}

				catch (IndexOutOfBoundsException e)
				{
					// An index past the end of items shows a toast and starts MainActivity, once
					// per adapter.
					if (exceptionChk)
					{
						Toast.makeText(context, "데이터를 가져오지 못했습니다. \n잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						Intent backtohome = new Intent(context.getApplicationContext(), MainActivity.class);
						context.startActivity(backtohome);
						exceptionChk = false;
					}

					e.printStackTrace();
				}
			}
		} else
		{
			// With no items, the row shows the empty message and hides the normal layout.
			holder.empty.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);

		}

		return v;

	}
}
