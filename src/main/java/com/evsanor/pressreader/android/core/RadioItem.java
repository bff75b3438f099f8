/*
 * Builds a radio edition of one newspaper issue from a "get-newspaper-radio" server response and
 * restores the listener's saved place from the local database. Load registers SAX listeners on the
 * response elements, sends the request, and fills sections, articles and pages while parsing. One
 * shared holder links the section listener to the article listener, so each article lands in the
 * section started most recently. saveCurrentState writes the current position back, as an update
 * if a row for the issue exists and an insert otherwise.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.graphics.Rect;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.article.LayoutRect;
import com.evsanor.pressreader.android.core.trx.RadioItemDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class RadioItem
{
	/**
	 * Holds only sections that have at least one article, because Load drops empty ones.
	 */
	private List<Section> mSections = new ArrayList<Section>();
	/**
	 * Keyed by the integer page-number attribute of each page element.
	 */
	private HashMap<Integer, RadioPage> mPages = new HashMap<Integer, RadioPage>();

	private int mFreePlayDuration;
	private int mFreeArticles;
	
	private String mBasePageImageUrl;
	private String mIssueId;

	/**
	 * Restored from the database by Load and otherwise stays 0.
	 */
	public int	 		mCurrentArticle = 0;
	public int	 		mCurrentSection = 0;
	/**
	 * Filled by Load from the stored opened-articles string, one trimmed entry per comma-separated
	 * item.
	 */
	public List<String>	mLicenseOpenedArticles = new ArrayList<String>();
	
	/**
	 * Private, so instances come only from Load.
	 */
	private RadioItem()
	{
		
	}	
	
	/**
	 * Any positive count of free articles marks the issue as limited; zero or less means
	 * unlimited.
	 */
	public boolean isLimited()
	{
		return mFreeArticles > 0;
	}
	
	public int getFreePlayDuration()
	{
		return mFreePlayDuration;
	}
	
	public int getFreeArticlesCount()
	{
		return mFreeArticles;
	}
	
	public Section getSection(int sectionIdx)
	{
		return mSections.get(sectionIdx);
	}
	
	/**
	 * An index out of range prints the stack trace and returns null instead of throwing.
	 */
	public RadioArticle getArticle(int sectionIdx, int articleIdx)
	{
		RadioArticle result = null;
		
		try
		{
			result = mSections.get(sectionIdx).mArticles.get(articleIdx);
		}
		catch (IndexOutOfBoundsException e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	public RadioPage getPage(Integer number)
	{
		return mPages.get(number);
	}
	
	/**
	 * Returns the last valid index (size minus one), not the count, so an empty list gives -1.
	 */
	public int getSectionsCount()
	{
		return mSections.size() - 1;
	}
	
	/**
	 * Also the last valid article index; a bad section index still throws.
	 */
	public int getArticlesCount(int sectionIdx)
	{
		return mSections.get(sectionIdx).mArticles.size() - 1;
	}

	/**
	 * The stored pattern has its own percent signs doubled, so only the appended height and page
	 * placeholders get filled.
	 */
	public String getPageImageUrl(int height, int page)
	{
		return String.format(mBasePageImageUrl, height, page);
	}

	public String getIssueId()
	{
		return this.mIssueId;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// LOAD METHOD 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static RadioItem Load(String cid, Date date)
	{
		final RadioItem item;       
		
		item = new RadioItem();
		// The id is cid followed by the issue date as yyyyMMdd; Locale.US keeps the digits Western
		// whatever the device locale.
		item.mIssueId = cid + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);		
		HttpRequestHelper  requestHelper = new HttpRequestHelper("get-newspaper-radio");
		requestHelper.setRequestBody(String.format("<cid>%s</cid><issueDate>%s</issueDate>", cid, 
				DateFormat.format("yyyy-MM-dd", date)));		
		Element issueElement = requestHelper.getResponseElement().getChild("issue");
		
		// All listeners must be registered before sendRequest, since they fire while the response
		// is parsed.
		issueElement.setStartElementListener(new StartElementListener() {
			@Override
            public void start(Attributes attributes)
            {
				// Either attribute missing or non-numeric makes parseInt throw.
				item.mFreePlayDuration = Integer.parseInt(attributes.getValue("free-play-duration"));
				item.mFreeArticles = Integer.parseInt(attributes.getValue("free-articles"));
            }
		});
		
		Element imageElement = requestHelper.getResponseElement().getChild("page-image-url");
		
		imageElement.setEndTextElementListener(new EndTextElementListener() {
			@Override
            public void end(String body)
            {
				// Doubling percent signs keeps the server text literal under String.format.
				// Example: body "u?a=1%20" becomes "u?a=1%%20&height=%s&page=%s", and
				// getPageImageUrl(800, 3) then gives "u?a=1%20&height=800&page=3".
				item.mBasePageImageUrl = body.replace("%", "%%") + "&height=%s&page=%s";
            }
		});
		
		Element pagesElement = requestHelper.getResponseElement().getChild("pages").getChild("page");
		pagesElement.setStartElementListener(new StartElementListener()
		{			
			@Override
            public void start(Attributes attributes)
            {
				item.mPages.put(Integer.parseInt(attributes.getValue("page-number")), new RadioPage(attributes));
            }
		});
		
		// Shared between the section and article listeners; it always holds the section being
		// parsed.
		final Holder<Section> section = new Holder<RadioItem.Section>();
		final Element sectionsElement = requestHelper.getResponseElement().getChild("sections").getChild("section");

		sectionsElement.setStartElementListener(new StartElementListener()
		{			
			@Override
            public void start(Attributes attributes)
            {
				// When a new section starts, the previous one is removed if it got no articles,
				// which keeps empty sections out of the list.
				if (section.value != null && section.value.mArticles.size() == 0)
				{
					item.mSections.remove(item.mSections.size() - 1);
				}
				section.value = new Section(attributes);
				item.mSections.add(section.value);
            }
		});
		
		Element articlesElement = sectionsElement.getChild("articles").getChild("article");
		articlesElement.setStartElementListener(new StartElementListener()
		{
			@Override
            public void start(Attributes attributes)
            {
				// The article element is a child of section, so section.value has already been set
				// here.
				section.value.mArticles.add(new RadioArticle(attributes));
            }
		});
		
		try
        {
	        requestHelper.sendRequest();
	        
	        // The last section has no following start event, so it gets the same empty-section
	        // check here.
	        if (section.value != null && section.value.mArticles.size() == 0)
			{
				item.mSections.remove(item.mSections.size() - 1);
			}
        }
        catch (Exception e)
        {
			e.printStackTrace();
			// Any exception from the request makes Load return null rather than a partial item.
			return null;
        }
        
        // An issue with no non-empty sections is treated as unavailable.
        if (item.mSections.size() == 0)
        {
	        return null;
        }
        
        // read issue state from database
        Cursor data = RadioItemDbAdapter.getData(Service.getActive(), item);        
        if (data == null)
        {
        	// With no cursor, the item keeps default state: position 0/0 and no opened articles.
        	return item;
        }
        
        // Each row overwrites the position, while opened articles build up across rows.
        while (data.moveToNext())
        {
    		item.mCurrentArticle = data.getInt(data.getColumnIndex("current_article"));
    		item.mCurrentSection = data.getInt(data.getColumnIndex("current_section"));
    		
    		String opendArticles = data.getString(data.getColumnIndex("opened_articles"));
    		// Requiring more than two characters leaves something after the first and last
    		// characters are cut off. Example: "[a1, b2]" yields "a1" and "b2".
    		if (!TextUtils.isEmpty(opendArticles) && opendArticles.length() > 2)
    		{
    			for (String article : opendArticles.substring(1, opendArticles.length() - 1).split(","))
    			{
    				item.mLicenseOpenedArticles.add(article.trim());
    			}
    		}
        }
        data.close();
        DataStorageHelper.closeDatabase();
		return item;
	}
	
	public void saveCurrentState()
	{
		Cursor data = RadioItemDbAdapter.getData(Service.getActive(), this);
		// If the cursor is null, nothing is written.
		if (data != null)
		{
	        // Existing rows for this issue are updated; otherwise a new row is inserted.
	        if (data.getCount() > 0)
	        {
	        	RadioItemDbAdapter.update(Service.getActive(), this);
	        }
	        else
	        {
	        	RadioItemDbAdapter.insert(Service.getActive(), this);
	        }
	        data.close();
	        DataStorageHelper.closeDatabase();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// SECTION 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static class Section
	{
		/**
		 * Filled by Load's article listener; the list is private, so outside code reads it only
		 * through RadioItem.
		 */
		private List<RadioArticle> mArticles = new ArrayList<RadioItem.RadioArticle>();
		private String mTitle;
		
		public Section(Attributes attributes)
		{
			mTitle = attributes.getValue("name");
		}
		
		public String getTitle()
		{
			return mTitle;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ARTICLE 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static class RadioArticle
	{
		private String 		mId;
		private String 		mTitle;
		private LayoutRect 	mLayout;
		private String 		mAudioUrl;
		private String 		mImageUrl;
		/**
		 * Stays null unless both picture-width and picture-height are present.
		 */
		private Rect 		mPictureBounds;
		
		private int			mVoteUser;
		private int			mVoteLikeCount;
		private int			mVoteHateCount;
		
		private int	 mPage;
		
		public RadioArticle(Attributes attributes)
		{
			mId = attributes.getValue("article-id");
			mTitle = attributes.getValue("title");
			mLayout = new LayoutRect(attributes.getValue("article-x"),
					attributes.getValue("article-y"),
					attributes.getValue("article-width"),
					attributes.getValue("article-height"));
			mAudioUrl = attributes.getValue("article-audio-url");
			mImageUrl = attributes.getValue("picture-url");
			if (attributes.getValue("picture-width") != null &&
				attributes.getValue("picture-height") != null)
			{
				mPictureBounds = new Rect(0, 0,
						Integer.parseInt(attributes.getValue("picture-width")),
						Integer.parseInt(attributes.getValue("picture-height")));
			}
			// The vote and page attributes are parsed unconditionally, so a missing one throws.
			mVoteUser = Integer.parseInt(attributes.getValue("user-vote"));
			mVoteLikeCount = Integer.parseInt(attributes.getValue("like-it-votes"));
			mVoteHateCount = Integer.parseInt(attributes.getValue("hate-it-votes"));
			mPage = Integer.parseInt(attributes.getValue("page-number"));
		}
		
		public String getId()
		{
			return mId;
		}
		
		public String getTitle()
		{
			return mTitle;
		}
		
		public LayoutRect getLayout()
		{
			return mLayout;
		}
		
		public String getAudioUrl()
		{
			return mAudioUrl;
		}
		
		public String getImageUrl()
		{
			return mImageUrl;
		}
		
		public Rect getImageBounds()
		{
			return mPictureBounds;
		}
		
		public int getPage()
		{
			return mPage;
		}
		
		public int getVoteUser()
		{
			return mVoteUser;
		}
		
		/**
		 * Replaces all three vote values together, for example after the server returns new
		 * totals.
		 */
		public void updateVoteData(int userVote, int voteLikeCount, int voteHateCount)
		{
			mVoteUser = userVote;
			mVoteLikeCount = voteLikeCount;
			mVoteHateCount = voteHateCount;
		}
		
		public int getVoteLikeCount()
		{
			return mVoteLikeCount;
		}
		
		public int getVoteHateCount()
		{
			return mVoteHateCount;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// PAGE 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static class RadioPage
	{
		/**
		 * Kept as the raw attribute string, while RadioItem keys pages by its parsed integer.
		 */
		private String mNumber;
		private String mTitle;
		private int    mWidth;
		private int    mHeight;
		
		public RadioPage(Attributes attributes)
		{
			mNumber = attributes.getValue("page-number");
			mTitle = attributes.getValue("page-name");
			mWidth = Integer.parseInt(attributes.getValue("page-width"));
			mHeight = Integer.parseInt(attributes.getValue("page-height"));
		}
		
		public String getNumber()
		{
			return mNumber;
		}
		
		public String getTitle()
		{
			return mTitle;
		}
		
		public int getWidth()
		{
			return mWidth;
		}
		
		public int getHeight()
		{
			return mHeight;
		}
	}
}
