/*
 * Exposes the active service's catalog read-only to other apps through a content provider. query
 * first gates on device authorization and on a single in-flight flag, then fetches the catalog and
 * dispatches the matched URI to a helper that builds an in-memory MatrixCursor from Publication2
 * or Country objects via the shared row builders. getType maps the same match codes to MIME types,
 * delete accepts only the service URI, which it handles by deauthorizing and broadcasting, and
 * insert and update always throw. onCreate must run first, since it builds the UriMatcher every
 * other method uses.
 */
package com.evsanor.pressreader.android.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogBase;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CatalogContentProvider extends ContentProvider {
	/**
	 * Match codes registered with the UriMatcher and switched on in query, getType and delete;
	 * they only need to be distinct, not ordered.
	 */
	private static final int NEWSPAPERS = 0;
	private static final int NEWSPAPER_CID = 1;
	private static final int COUNTRIES = 3;
	private static final int COUNTRY_ISO = 4;
	
	private static final int COUNTRY_NEWSPAPERS = 5;
	private static final int NEWSPAPER_COUNTRIES = 2;
	
	private static final int LANGUAGES = 6;
	private static final int SERVICE = 7;
	
	// Newspaper columns
	private static final String[] newspaperColumns = new String[] {
		"cid", 
		"title",
		"parent_name",
		"reading_allowed",
		"printing_allowed",
		"export_allowed",
		"enable_smart",
		"background_color",
		"media",
		"is_right_to_left",
		"rate",
		"supplement_name",
		"schedule",
		"subscribed",
		"country_iso_code",
		"title_is_free",
		"title_is_favorite",
		"language",
		"parent_cid"
	};
	
	// Country columns
	private static final String[] countryColumns = new String[] {
		"iso_code", "name"
	};
	
	// MIME types returned by getType
	public static final String NEWSPAPER_MIME_TYPE = 
			"vnd.android.cursor.item/vnd.evsanor.newspapers";
	/**
	 * Dir types mark multi-row results and item types single-row results, following the Android
	 * cursor MIME convention.
	 */
	public static final String NEWSPAPERS_MIME_TYPE = 
			"vnd.android.cursor.dir/vnd.evsanor.newspapers";
	public static final String NEWSPAPER_COUNTRIES_MIME_TYPE = 
			"vnd.android.cursor.dir/vnd.evsanor.newspapers.countries";

	public static final String COUNTRY_MIME_TYPE = 
			"vnd.android.cursor.item/vnd.evsanor.countries";
	public static final String COUNTRIES_MIME_TYPE = 
			"vnd.android.cursor.dir/vnd.evsanor.countries";
	public static final String COUNTRY_NEWSPAPERS_MIME_TYPE = 
			"vnd.android.cursor.dir/vnd.evsanor.countries.newspapers";
	
	public static final String LANGUAGES_MIME_TYPE =
			"vnd.android.cursor.dir/vnd.evsanor.languages";
	
	public static final String SERVICE_MIME_TYPE =
			"vnd.android.cursor.item/vnd.evsanor.service";
	
	/**
	 * Built in onCreate from the package name, so it is null until then.
	 */
	private UriMatcher mUriMatcher;
	
	/**
	 * Set while a query is running, so a second query arriving meanwhile gets null instead of
	 * waiting; volatile because it is cleared outside the synchronized block.
	 */
	private volatile boolean mIsQueryingCatalog = false;
	
	@Override
	public boolean onCreate() {
		mUriMatcher = buildUriMatcher(getContext().getPackageName() + ".catalogprovider");
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// check if device authorized
		synchronized (this) {
			// Check and set share one lock so two callers cannot both pass; no registered services
			// or a query already running yields a null cursor.
			if (!checkDeviceAuthorization() || mIsQueryingCatalog) {
				return null;
			}

			mIsQueryingCatalog = true;
		}

		CatalogBase catalog = Catalog.getCatalog(Service.getActive());
		// An absent, empty or updating catalog also yields null, and the flag must be cleared here
		// or every later query would be refused.
		if (catalog == null || catalog.isEmpty() || catalog.isUpdating()) {
			mIsQueryingCatalog = false;
			return null;
		}
		
		int matchCode = mUriMatcher.match(uri);
		// For single-item and relation URIs the last segment is the cid or ISO code, e.g.
		// newspapers/42 gives 42.
		String lastPathSegment = uri.getLastPathSegment();
		
		switch(matchCode) {
		case NEWSPAPERS:
			cursor = getNewspapers();
			break;
		case NEWSPAPER_CID:
			cursor = getNewspaper(lastPathSegment);
			break;
		case NEWSPAPER_COUNTRIES:
			cursor = getNewspaperCountries(lastPathSegment);
			break;
		case COUNTRIES:
			cursor = getCountries();
			break;
		case COUNTRY_ISO:
			cursor = getCountry(lastPathSegment);
			break;
		case COUNTRY_NEWSPAPERS:
			cursor = getCountryNewspapers(lastPathSegment);
			break;
		case LANGUAGES:
			cursor = getLanguages();
			break;
        // The service URI is not queryable and lands here; the flag is cleared before throwing so
        // later queries still run.
        default:
        	mIsQueryingCatalog = false;
			throw new IllegalStateException("Unknown URL: " + uri);
		}
		
		if (cursor != null) {
			// Registers the URI so observers of it are notified through the content resolver.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		// Released only after the cursor is fully built, so no second query overlaps the build.
		mIsQueryingCatalog = false;
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		// Unlike query, the service URI is accepted here; an unmatched URI throws
		// IllegalArgumentException.
		switch (mUriMatcher.match(uri)) {
		case NEWSPAPERS:
			type = NEWSPAPERS_MIME_TYPE;
			break;
		case NEWSPAPER_CID:
			type = NEWSPAPER_MIME_TYPE;
			break;
		case NEWSPAPER_COUNTRIES:
			type = NEWSPAPER_COUNTRIES_MIME_TYPE;
			break;
		case COUNTRIES:
			type = COUNTRIES_MIME_TYPE;
			break;
		case COUNTRY_ISO:
			type = COUNTRY_MIME_TYPE;
			break;
		case COUNTRY_NEWSPAPERS:
			type = COUNTRY_NEWSPAPERS_MIME_TYPE;
			break;
		case LANGUAGES:
			type = LANGUAGES_MIME_TYPE;
			break;
		case SERVICE:
			type = SERVICE_MIME_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URL: " + uri);
		}
		return type;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int result = 0;

		// Only the service URI supports delete; it returns 1 after a deauthorization and 0 when no
		// account was authorized.
		switch (mUriMatcher.match(uri)) {
		case SERVICE:
			if (!DeviceAuthorizationManager.isAuthorized()) {
				// user isn't logged in - do nothing
				break;
			}
			
			try {
				DeviceAuthorizationManager.deauthorize();
				// Sent only after deauthorize returns without error, so listeners hear only of
				// completed sign-outs.
				getContext().sendBroadcast(new Intent("com.evsanor.pressreader.android.USER_ACCOUNT_DEAUTHORIZED"));
				result = 1;
			} catch (IOException e) {
				// Each network failure is rethrown unchecked because delete cannot declare checked
				// exceptions.
				throw new IllegalStateException("IOException occurred while deauthorizing user account");
			} catch (HttpRequestHelper.ResponseException e) {
				throw new IllegalStateException("ResponseException occurred while deauthorizing user account");
			} catch (HttpRequestHelper.InvalidResponseException e) {
				throw new IllegalStateException("InvalidResponseException occurred while deauthorizing user account");
			}
			break;
		default:
			throw new IllegalStateException("Unknown Delete URL: " + uri);
		}
		
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Invalid method: insert(Uri, ContentValues)");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Invalid method: update(Uri, ContentValues, String, String[])");
	}

	/**
	 * A # segment matches digits only, so newspaper cids must be numeric, while * accepts any
	 * segment for ISO codes; the relation paths start with singular newspaper and country,
	 * distinct from the plural list paths.
	 */
	private UriMatcher buildUriMatcher(String authority) {
		UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
	    matcher.addURI(authority, "newspapers", NEWSPAPERS);
	    matcher.addURI(authority, "newspapers/#", NEWSPAPER_CID);
	    matcher.addURI(authority, "newspaper/countries/#", NEWSPAPER_COUNTRIES);
	    matcher.addURI(authority, "countries", COUNTRIES);
	    matcher.addURI(authority, "countries/*", COUNTRY_ISO);
	    matcher.addURI(authority, "country/newspapers/*", COUNTRY_NEWSPAPERS);
	    matcher.addURI(authority, "languages", LANGUAGES);
	    matcher.addURI(authority, "service", SERVICE);
	    return matcher;
	}

	private boolean checkDeviceAuthorization() {
		// The device counts as authorized whenever at least one service is registered.
		return Service.getServicesCount() > 0;
	}
	
	private Cursor getNewspapers() {
		// Every newspaper of the active service becomes one row; an empty list gives a cursor with
		// columns but no rows.
		List<Publication2> newspapers = Publication2.getNewspapers(Service.getActive().getId());
		MatrixCursor cursor = new MatrixCursor(newspaperColumns);
		for (Publication2 paper : newspapers) {
			cursor.addRow(getNewspaperRow(paper));
		}
		return cursor;
	}
	
	private Cursor getNewspaper(String cid) {
		Publication2 newspaper = Publication2.getNewspaper(Service.getActive().getId(), cid);
		MatrixCursor cursor = new MatrixCursor(newspaperColumns);
		// Yields a single-row cursor with the same columns as the list query.
		cursor.addRow(getNewspaperRow(newspaper));
		return cursor;
	}
	
	private Cursor getCountryNewspapers(String isoCode) {
		// Asks the newspapers-to-countries adapter for the country's newspapers, then resolves
		// them into Publication2 objects.
		List<Publication2> newspapers =
				Publication2.getNewspapers(GAppBase.sInstance.getNewspapersToCountriesDbAdapter()
				.getNewspapers(Service.getActive().getId(), isoCode));
		
		MatrixCursor cursor = new MatrixCursor(newspaperColumns);
		
		for (Publication2 np : newspapers) {
			cursor.addRow(getNewspaperRow(np));
		}

		return cursor;
	}
	
	/**
	 * The 19 values must follow newspaperColumns order exactly, since addRow assigns them by
	 * position; booleans are stored as 1 or 0, e.g. a free title gives title_is_free 1.
	 */
	private List<Object> getNewspaperRow(Publication2 newspaper) {
		List<Object> rowValues = new ArrayList<Object>();
		rowValues.add(newspaper.getCid());
		rowValues.add(newspaper.getTitle());
		rowValues.add(newspaper.getParentName());
		rowValues.add((newspaper.getReadingAllowed()) ? 1 : 0);
		rowValues.add((newspaper.getPrintingAllowed()) ? 1 : 0);
		rowValues.add((newspaper.getExportAllowed()) ? 1 : 0);
		rowValues.add((newspaper.getEnableSmart()) ? 1 : 0);
		rowValues.add(newspaper.getBackgroundColor());
		rowValues.add(newspaper.getMedia());
		rowValues.add((newspaper.getIsRightToLeft()) ? 1 : 0);
		rowValues.add(newspaper.getRate());
		rowValues.add(newspaper.getSupplementName());
		rowValues.add(newspaper.getSchedule());
		rowValues.add(newspaper.getSubscribed() ? 1 : 0);
		rowValues.add(newspaper.getCountryISOCode());
		rowValues.add(newspaper.isFree() ? 1 : 0);
		rowValues.add(newspaper.isFavorite() ? 1 : 0);
		rowValues.add(newspaper.getLanguage());
		rowValues.add(newspaper.getParentCid());
		return rowValues;
	}
	
	private Cursor getCountries() {
		// One row per country of the active service.
		List<Country> countries = Country.getCountries(Service.getActive().getId());
		MatrixCursor cursor = new MatrixCursor(countryColumns);
		
		for (Country country : countries) {
			cursor.addRow(getCountryRow(country));
		}
		
		return cursor;
	}
	
	private Cursor getCountry(String isoCode) {
		Country country = Country.getCountry(Service.getActive().getId(), isoCode);
		MatrixCursor cursor = new MatrixCursor(countryColumns);
		cursor.addRow(getCountryRow(country));
		return cursor;
	}
	
	private Cursor getNewspaperCountries(String cid) {
       // Reverse of getCountryNewspapers: the adapter gives the countries linked to a cid, which
       // are then resolved into Country objects.
       List<Country> countries =
            Country.getCountries(GAppBase.sInstance.getNewspapersToCountriesDbAdapter().getCountries(Service.getActive().getId(), cid));
       
       MatrixCursor cursor = new MatrixCursor(countryColumns);
       
       for (Country country : countries) {
           cursor.addRow(getCountryRow(country));
       }

       return cursor;
	}
	
	/**
	 * Order must match countryColumns: ISO code first, then name.
	 */
	private List<Object> getCountryRow(Country country) {
		List<Object> rowValues = new ArrayList<Object>();
		rowValues.add(country.getISOCode());
		rowValues.add(country.getName());
		return rowValues;
	}

	/**
	 * Synchronized on the provider, the same lock query uses for its gate; the catalog is fetched
	 * again here, having been non-null when query checked it just before, and each language
	 * becomes a one-column row under NAME.
	 */
	private synchronized Cursor getLanguages() {
		List<String> languages = Catalog.getCatalog(Service.getActive()).getLanguages();
		MatrixCursor cursor = new MatrixCursor(new String[] {"NAME"});
		for (String language : languages) {
			List<Object> rowValues = new ArrayList<Object>();
			rowValues.add(language);
			cursor.addRow(rowValues);
		}
		return cursor;
	}

}
