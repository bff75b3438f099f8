/*
 * Loads country flags and newspaper thumbnails into ImageViews off the UI thread. loadFlag and
 * loadThumbnail tag a view with the item's key and queue one task per view in a shared,
 * lock-guarded map, replacing any pending task for that view. Four worker threads, started through
 * an AsyncTask, take tasks from that map, build the bitmap and post it to the UI thread. The UI
 * thread applies it only if the view's tag still equals the task key. Thumbnails are read from a
 * cache-directory file, downloaded first when it is missing, and may be composed with a
 * paper-stack strip and an overlay mask.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Newspaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ImageLoaderManager {
	public static class ImageLoaderTask {
		public static final int TYPE_FLAG = 0;
		public static final int TYPE_THUMBNAIL = 1;
		private int mType = TYPE_FLAG;
		private ImageView mImageView;
		private Country mCountry;
		private Newspaper mNewspaper;
		private String mKey;
		public boolean addSupplement;
		
		public ImageView getImageView() {
			return mImageView;
		}
		
		/**
		 * Returns null for flag tasks (and getCountry returns null for thumbnail tasks), so
		 * callers branch on getType first, as the worker does.
		 */
		public Newspaper getNewspaper() {
			return mType == TYPE_THUMBNAIL ? mNewspaper : null;
		}
		
		public Country getCountry() {
			return mType == TYPE_FLAG ? mCountry : null;
		}
		
		public int getType() {
			return mType;
		}
		
		public String getKey() {
			return mKey;
		}
		
		public ImageLoaderTask(ImageView imageView, Country country) {
			mImageView = imageView;
			mCountry = country;
			// The key must match the tag that loadFlag puts on the view, or the finished bitmap is
			// dropped on the UI thread.
			mKey = country.getISOCode();
		}
		
		public ImageLoaderTask(ImageView imageView, Newspaper newspaper) {
			mType = TYPE_THUMBNAIL;
			mImageView = imageView;
			mNewspaper = newspaper;
			mKey = newspaper.getCid();
		}
	}
	
	class ImagesLoaderThread extends Thread {
		public volatile boolean mStop = false;
		public ImageLoaderManager mImageLoaderManager;
		private ImagesUrl mImagesUrl;
		private List<String> mThumbnailUrls;
		private final long mSleepLength = 10; // 10 milliseconds
		
		public ImagesLoaderThread(ImageLoaderManager imageLoaderManager) {
			mImageLoaderManager = imageLoaderManager;
		}
		
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// Both lookups are done once per thread; if either yields nothing, this worker ends
			// for good and is not restarted by the manager.
			mImagesUrl = ImagesUrl.get();
			if(mImagesUrl == null) {
				return;
			}
			mThumbnailUrls = ThumbnailUrls.get(); 
			if (mThumbnailUrls == null || mThumbnailUrls.size() == 0) {
				return;
			}
			while (!mStop && mImageLoaderManager != null) {
				try {
					final ImageLoaderTask task = mImageLoaderManager.getTask();
					// An empty queue is polled every 10 ms instead of blocking, so a stop request
					// is seen within one sleep.
					if (task == null) {
						try {
							Thread.sleep(mSleepLength);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
						continue;
					}
					Bitmap bmp = null;
					switch (task.getType()) {
					case ImageLoaderTask.TYPE_FLAG:
						bmp = Country.getFlag(activity, task.getCountry());
						break;
					case ImageLoaderTask.TYPE_THUMBNAIL:
						bmp = getThumbnail(activity, task.getNewspaper(), task.addSupplement);
						break;
					}
					if(bmp != null) {
						final Bitmap bitmap = bmp;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								ImageView imageView = task.getImageView();
								Object tag = imageView.getTag();
								// The view may have been rebound to another item while this task
								// ran, which changes its tag, so a stale bitmap is discarded here.
								if(tag == null || !task.getKey().equals(tag)) {
									return;
								}
								imageView.setImageBitmap(bitmap);
								imageView.invalidate();
								if(task.getType() == ImageLoaderTask.TYPE_THUMBNAIL) {
									// Only for thumbnails, the loading spinner in the parent
									// layout is stopped and hidden once the image is shown.
									RelativeLayout parent = (RelativeLayout)imageView.getParent();
									ImageView spinner = (ImageView)parent.findViewById(R.id.localstore_thumbnail_spinner);
									if (spinner != null){
										spinner.clearAnimation();
										spinner.setVisibility(View.GONE);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					// Catching here keeps the worker looping after one failed task; a null bitmap
					// likewise posts nothing and leaves the spinner running.
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private Activity activity;
	
	/**
	 * Keyed by view, so each view has at most one pending task and the newest request wins.
	 */
	private HashMap<ImageView, ImageLoaderTask> mTasks;
	private ImagesLoaderThread[] mImagesLoaderThreads;
	
	private final int mThreadsCount = 4;
	private final Object mLocker = new Object();
	/**
	 * Static and reassigned by each constructor; the static getThumbnailBitmap reads them, so a
	 * manager must be constructed before thumbnails are composed.
	 */
	private static Drawable mOverlayMask;
	private static Bitmap mPaperStack;
	private boolean mIsStopRequested;
	private volatile boolean mIsStarting;
	
	public ImageLoaderManager (Activity act) {
		activity = act;
		mTasks = new HashMap<ImageView, ImageLoaderTask>();
		mOverlayMask = act.getResources().getDrawable(R.drawable.thumb_mask_small);
		mPaperStack = ((BitmapDrawable)act.getResources().getDrawable(R.drawable.localstore_paperstack)).getBitmap();
		start();
	}
	
	public void addTask(ImageLoaderTask task) {
		synchronized (mLocker) {
			mTasks.put(task.getImageView(), task);
		}
	}
	
	public void loadFlag(ImageView img, Country country) {
		removeTask(img);
		// The tag is set before the task is queued, so the UI-thread check can match this
		// request's result.
		img.setTag(country.getISOCode());
		img.setImageBitmap(null);
		addTask(new ImageLoaderTask(img, country));
	}
	
	public void loadThumbnail(ImageView img, Newspaper newspaper) {
		loadThumbnail(img, newspaper, true);
	}
	
	public void loadThumbnail(ImageView img, Newspaper newspaper, boolean addSupplements) {
		removeTask(img);
		// Without a latest issue date no task is queued and the view keeps its old tag and image,
		// though any pending task was already removed.
		if(newspaper.latestIssueDate != null) {
			img.setTag(newspaper.getCid());
			img.setImageBitmap(null);
			
			ImageLoaderTask imageLoaderTask = new ImageLoaderTask(img, newspaper);
			imageLoaderTask.addSupplement = addSupplements;
			addTask(imageLoaderTask);
		}
	}
	
	public void removeTask(ImageView img) {
		if(img == null)
			return;
		// Untagged views are skipped because tasks are only queued after a tag is set.
		Object tag = img.getTag();
		if(tag == null)
			return;
		synchronized (mLocker) {
			ImageLoaderTask task = mTasks.get(img);
			if (task != null && task.getImageView() == img) {
				mTasks.remove(img);
			}
		}
	}
	
	ImageLoaderTask getTask () {
		synchronized (mLocker) {
			if(mTasks.size() == 0) {
				return null;
			}
			// Takes whichever entry the HashMap yields first, so tasks are not served in request
			// order.
			Iterator<ImageLoaderTask> iterator = mTasks.values().iterator();
			if(iterator.hasNext()) {
				ImageLoaderTask task = iterator.next();
				return mTasks.remove(task.getImageView());
			}
			return null;
		}
	}
	
	public void start() {
		mIsStopRequested = false;
		// mIsStarting prevents a second set of threads while the AsyncTask is still creating the
		// first.
		if (mImagesLoaderThreads == null && !mIsStarting) {
			mIsStarting = true;
			new AsyncTask<Void, Void, ImagesLoaderThread[]>() {

				@Override
				protected ImagesLoaderThread[] doInBackground(Void... params) {
					ImagesLoaderThread[] result = new ImagesLoaderThread[mThreadsCount];
					for (int i = 0; i < mThreadsCount; i++) {
						result[i] = new ImagesLoaderThread(ImageLoaderManager.this);
						result[i].start();
					}
					return result;
				}

				@Override
				protected void onPostExecute(ImagesLoaderThread[] result) {
					mIsStarting = false;
					// If stop was called during startup, the new threads are flagged to stop
					// instead of being kept.
					if (!mIsStopRequested) {
						mImagesLoaderThreads = result;
					} else {
						for (int i = 0; i < result.length; i++) {
							result[i].mStop = true;
						}
					}
				}
				
			}.execute((Void) null);
		}
	}
	
	public void stop() {
		if (mIsStarting) {
			mIsStopRequested = true;
		}
		else if (mImagesLoaderThreads != null) {
			// Threads are only flagged, not joined; each finishes its current task before leaving
			// the loop.
			for (int i = 0; i < mThreadsCount; i++) {
				if (mImagesLoaderThreads[i] != null) {
					mImagesLoaderThreads[i].mStop = true;
					mImagesLoaderThreads[i] = null;
				}
			}
			mImagesLoaderThreads = null;
		}

	}
	
	public static Bitmap getThumbnail(Context ctx, Newspaper newspaper, boolean addSupplement) {
		Bitmap bmp = null;
		SimpleDateFormat format = new SimpleDateFormat("MMddyyyy", Locale.US);
		// The cache name combines the cid and the issue date, so a newer issue maps to a new file
		// and the old one is not reused.
		String fileName = "lsthumb" + newspaper.getCid() + format.format(newspaper.latestIssueDate);
		File file = new File(ctx.getCacheDir(), fileName);
		boolean add = false;
		if(addSupplement && newspaper.getSupplementsCount() > 0) {
			add = true;
		}
		if (file.exists()) {
			bmp = getThumbnailBitmap(file, add);
		}
		else {
			InputStream in = null;
			OutputStream out = null;
			File tmpFile = null;
			boolean downloaded = false;
			try {
				List<String> thumbnailUrls = ThumbnailUrls.get();
				if (thumbnailUrls == null || thumbnailUrls.size() == 0) {
					return null;
				}
				SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
				URL thumbnailUrl;
				// One base URL is picked at random from the list for each download.
				thumbnailUrl = new URL(thumbnailUrls.get(new Random().nextInt(thumbnailUrls.size())) + "?cid=" + newspaper.getCid() + "&date=" + 
					format2.format(newspaper.latestIssueDate) + "&page=1" + "&width=" + GlobalConfiguration.THUMBNAIL_WIDTH);
				in = (InputStream) thumbnailUrl.getContent();
				// Data goes to a temp file first and is renamed only after a complete copy, so an
				// interrupted download never becomes the cached file.
				tmpFile = File.createTempFile(fileName, null, ctx.getCacheDir());
				out = new FileOutputStream(tmpFile);
				byte[] data = new byte[8192];
				int bytesReaded;
				while ((bytesReaded = in.read(data)) >= 0) {
					out.write(data, 0, bytesReaded);
				}
				downloaded = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (tmpFile != null && (!downloaded || !tmpFile.renameTo(file))) {
				tmpFile.delete();
			}
			// If the rename failed, the cache file is still absent and the result is null.
			bmp = file.exists() ? getThumbnailBitmap(file, add) : null;
		}
		return bmp;
	}
	
	private static Bitmap getThumbnailBitmap(File file, boolean addSupplement) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap tmpBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
			int width = tmpBmp.getWidth();
			// The crop path keeps only the top THUMBNAIL_WIDTH / 2 rows, e.g. 100 rows for a width
			// of 200; a shorter image makes createBitmap throw and yields null.
			int height = GlobalConfiguration.THUMBNAIL_WIDTH / 2;
			// On these screens the cover is drawn onto a canvas THUMBNAIL_WIDTH pixels high,
			// widened by the paper-stack width when supplements are shown.
			if (GlobalConfiguration.SCREEN_SIZE >= 2 && GlobalConfiguration.APP_FLAVOR != 2) {
				if (addSupplement)
					width += mPaperStack.getWidth();
				bmp = Bitmap.createBitmap(width, GlobalConfiguration.THUMBNAIL_WIDTH, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(tmpBmp, 0, 0, null);
				if (addSupplement)
					canvas.drawBitmap(mPaperStack, tmpBmp.getWidth(), 0, null);
				// The shared drawable's bounds are changed by several workers at once, so setting
				// and drawing are done together under its lock.
				synchronized (mOverlayMask) {
					// The mask spans only the cover's width and its bottom 33 pixels, not the
					// paper stack.
					mOverlayMask.setBounds(new Rect(0, bmp.getHeight() - 33, tmpBmp.getWidth(), bmp.getHeight()));
					mOverlayMask.draw(canvas);
				}
			}
			else {
				bmp = Bitmap.createBitmap(tmpBmp, 0, 0, width, height);
			}
			tmpBmp.recycle();
		}
		catch (OutOfMemoryError e) {
		}
		catch (Exception e) {
		}
		// Decode failures, including a null decode and out-of-memory, are swallowed and give null.
		return bmp;
	}
}
