/*
 * Holds one lazily created, shared set of client settings: init reads a classpath properties file
 * chosen by a room key, stores the raw values and builds absolute endpoint URLs by appending
 * relative paths to the host or backend base, and the getters return those fields. Callers get the
 * object from getInstance and must call init before reading values; until then strings are null,
 * ints are 0 and menuMoreIndex is 6. Load and parse errors are only printed, so a failure leaves
 * every field after the failing step unchanged. Only setFetchUrlUrl alters a value outside init.
 */
package com.dornetia.mojodroid.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class ConfigurationManager {

	/**
	 * Assigned only inside getInstance, on its first call.
	 */
	private static ConfigurationManager instance;
	
	/**
	 * Synchronized so concurrent first calls create a single instance; it does not call init, so a
	 * fresh instance has no settings yet.
	 */
	public static synchronized ConfigurationManager getInstance() {
		if( instance == null )
			instance = new ConfigurationManager();
		return instance;
	}
	
	/**
	 * Room keys accepted by init; any other value loads no file and leaves the properties empty.
	 */
	public static final String CONFIG_DEFAULT = "DEFAULT";
	public static final String CONFIG_TX = "TX";
	
	private String backendUrl;
	private String hostUrl;
	private String cdnUrl;
	private String oauthUrl;
	
	private String cdnPattern;
	private String cdnBackendServer;
	
	private String proxyBackendServer;
	private int proxyBackendPort;
	private int proxyLocalhostPort;
	
	private String entityImgRelPath;
	
	private String cacheFolderName;
	
	private String entranceRelUrl;
	private String entranceUrl;
	
	private String standardRelUrl;
	private String standardUrl;
	
	private String registRelUrl;
	private String registUrl;
	
	private String channelId;
	
	private int menuItemCount;
	/**
	 * Keeps 6 only while parsing has not reached menu_more_index or that key is missing or not
	 * numeric, because Integer.valueOf then throws before the assignment.
	 */
	private int menuMoreIndex = 6;
	
	/**
	 * Raw lists of String, filled in step by init: index i of both lists describes the same menu
	 * item.
	 */
	private ArrayList lstMenuItemUrl;
	private ArrayList lstMenuItemRelUrl;
	
	private String notifyOnlineUrl;
	private String notifyOnlineRelUrl;
	
	private String clientVersionCheckUrl;
	private String clientVersionCheckRelUrl;
		
	private String fetchUrlUrl;
	private String fetchUrlRelUrl;
	
	private String deviceSyncUrl;
	
	private String pageVersionCheckUrl;
	private String pageVersionCheckRelUrl;
	
	private String gcmUrl;
	private String gcmRelurl;
	
	private String iapReceiptVerifyUrl;
	private String iapReceiptVerifyRelUrl;
	
	private String iapProductInfoUrl;
	private String iapProductInfoRelUrl;

	private String iapRmSyncUrl;
	private String iapRmSyncRelUrl;	
	
	private String apnsRegistUrl;
	private String apnsRegistRelUrl;
	
	private String unifiedUrl;
	private String unifiedRelUrl;
		
	private String maintainUrl;
	private String maintainRelUrl;
	
	
	private String sponsorPayAppId;
	private String sponsorPayUserId;
	private String sponsorPayToken;
	

	private String tapjoyAppId;
	private String tapjoyAppSecretKey;
	
	private String faceBookId;
	
	private String incrossAppId;
	
	private String chartboostAppId;
	private String chartboostSignature;
	
	private int gameServerPort;
	
	private String cachedPageVersion;
	
	private String tStorePurchaseUrl;
	private String tStorePurchaseUrlV3;
	private String tStorePurchaseRelurl;
	private String tStorePurchaseRelurlV3;

	private ConfigurationManager() {
		
	}
	
	/**
	 * Each call replaces both menu lists before loading, so a repeated init never appends to old
	 * entries, while other fields keep earlier values until reassigned.
	 */
	public void init(String room){
		lstMenuItemUrl = new ArrayList();
		lstMenuItemRelUrl = new ArrayList();
		Properties configFile = new java.util.Properties();
		InputStream in = null;
		try {
			// If the resource is absent, getResourceAsStream returns null and Properties.load
			// throws NullPointerException, which the catch below swallows, leaving configFile
			// empty.
			if(CONFIG_DEFAULT.equals(room)) {
				in = getClass().getResourceAsStream("/com/dornetia/mojodroid/config/config.properties");
				configFile.load(in);
			} else if(CONFIG_TX.equals(room)) {
				in = getClass().getResourceAsStream("/com/dornetia/mojodroid/config/tx_config.properties");
				configFile.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally so the stream is released whether or not load threw.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Parsing runs even if loading failed, using whatever was read
		try {
			sponsorPayAppId = configFile.getProperty("sponsor_pay_app_id");
			sponsorPayUserId = configFile.getProperty("sponsor_pay_user_id");
			sponsorPayToken = configFile.getProperty("sponsor_pay_token");
			
			// Parsed first among the numeric keys: on an empty or unknown-room load the value is
			// null, Integer.valueOf throws, and none of the URL fields below are set.
			gameServerPort = Integer.valueOf(configFile.getProperty("game_server_port"));
			
			cacheFolderName = configFile.getProperty("cache_folder");
			
			hostUrl = configFile.getProperty("host_url");
			backendUrl = configFile.getProperty("backend_url");
			cdnUrl = configFile.getProperty("cdn_url");
			cdnPattern = configFile.getProperty("cdn_pattern");
			cdnBackendServer = configFile.getProperty("cdn_backend_server");
			
			
			entranceRelUrl = configFile.getProperty("entrance_relurl");
			// Plain string concatenation, so host "H" and relative "/e" give "H/e"; a missing key
			// adds the text "null".
			entranceUrl = hostUrl + entranceRelUrl;
			
			standardRelUrl = configFile.getProperty("standard_reurl");
			standardUrl = hostUrl + standardRelUrl;
			
			registRelUrl = configFile.getProperty("regist_relurl");
			registUrl = hostUrl + registRelUrl;
			
			// Count and index must both be integers; either failure aborts the rest of parsing,
			// including all URLs built after the menu.
			menuItemCount = Integer.valueOf(configFile.getProperty("menu_item_count"));
			menuMoreIndex = Integer.valueOf(configFile.getProperty("menu_more_index"));
			// Keys are 1-based: a count of 3 reads menu_item_relurl_1 through menu_item_relurl_3,
			// and a missing key becomes "" so that item's URL is just hostUrl.
			for(int i=0; i<menuItemCount; ++i){
				String relUrl = configFile.getProperty("menu_item_relurl_"+(i+1));
				if(null==relUrl){
					relUrl="";
				}
				lstMenuItemRelUrl.add(relUrl);
				lstMenuItemUrl.add(hostUrl+relUrl);
			}
			// Reached when the count is zero or negative; one entry is still added, from
			// menu_item_relurl_1 or else the entrance path, so the lists then hold one item even
			// though menuItemCount stays at its parsed value.
			if(lstMenuItemUrl.size()==0){
				String relUrl = configFile.getProperty("menu_item_relurl_"+1);
				if(null==relUrl){
					relUrl=entranceRelUrl;
				}
				lstMenuItemRelUrl.add(relUrl);
				lstMenuItemUrl.add(hostUrl+relUrl);
			}
			
			
			
			clientVersionCheckRelUrl = configFile.getProperty("client_version_check_relurl");
			// Uses backendUrl as the base, unlike most endpoints here that use hostUrl.
			clientVersionCheckUrl = backendUrl + clientVersionCheckRelUrl;
			
			notifyOnlineRelUrl = configFile.getProperty("notify_online_relurl");
			notifyOnlineUrl = hostUrl + notifyOnlineRelUrl;
			
			
			fetchUrlRelUrl = configFile.getProperty("menu_item_url_relurl");
			fetchUrlUrl = hostUrl + fetchUrlRelUrl;
			
			
			// The relative device sync path is not kept; only the combined URL is stored.
			deviceSyncUrl = hostUrl + configFile.getProperty("device_sync_address");
			
			
			// The full URL is built later because it needs proxyBackendPort, which is parsed
			// further down.
			pageVersionCheckRelUrl = configFile.getProperty("page_version_check_relurl");
			
			
			iapReceiptVerifyRelUrl = configFile.getProperty("iap_receipt_verify_relurl");
			iapReceiptVerifyUrl = hostUrl + iapReceiptVerifyRelUrl;
			
			
			iapProductInfoRelUrl = configFile.getProperty("iap_product_info_relurl");
			iapProductInfoUrl = hostUrl + iapProductInfoRelUrl;
			
			
			iapRmSyncRelUrl = configFile.getProperty("iap_rm_sync_relurl");
			iapRmSyncUrl = hostUrl + iapRmSyncRelUrl;
			
			
			apnsRegistRelUrl = configFile.getProperty("apns_regist_relurl");
			apnsRegistUrl = hostUrl + apnsRegistRelUrl;
			
			
			unifiedRelUrl = configFile.getProperty("unified_relurl");
			unifiedUrl = hostUrl + unifiedRelUrl;
			
			
			maintainRelUrl = configFile.getProperty("maintain_relurl");
			maintainUrl = hostUrl + maintainRelUrl;
		
			
			faceBookId = configFile.getProperty("facebook_app_id");
			
			cachedPageVersion =	configFile.getProperty("cached_page_version");
			
			proxyBackendServer= configFile.getProperty("proxy_backend_server");
			proxyBackendPort = Integer.valueOf(configFile.getProperty("proxy_backend_port"));
			proxyLocalhostPort = Integer.valueOf(configFile.getProperty("proxy_localhost_port"));
			// Backend "B", port 8080 and relative "/v" give "B:8080/v".
			pageVersionCheckUrl = backendUrl + ":" + proxyBackendPort + pageVersionCheckRelUrl;
			
			oauthUrl = configFile.getProperty("oauth_url");
			
			entityImgRelPath = configFile.getProperty("entity_image_relative_path");
			
			incrossAppId = configFile.getProperty("incross_app_id");
			
			tStorePurchaseRelurl = configFile.getProperty("tstore_purchase_relurl");
			tStorePurchaseUrl = hostUrl + tStorePurchaseRelurl;
			tStorePurchaseRelurlV3 = configFile.getProperty("tstore_purchase_relurlv3");
			tStorePurchaseUrlV3 = hostUrl + tStorePurchaseRelurlV3;
			
			gcmRelurl = configFile.getProperty("gcm_relurl");
			gcmUrl = hostUrl + gcmRelurl;
			
			channelId = configFile.getProperty("channel_id");
			
			tapjoyAppId = configFile.getProperty("tapjoy_app_id");
			tapjoyAppSecretKey = configFile.getProperty("tapjoy_app_secret_key");
			
			chartboostAppId = configFile.getProperty("chartboost_app_id");
			chartboostSignature = configFile.getProperty("chartboost_app_signature");
		} catch (Exception e) {
			// Any runtime error here is only printed; fields assigned before the failing step keep
			// their new values, later ones do not.
			e.printStackTrace();
		}		
	}


	public String getEntranceRelUrl() {
		return entranceRelUrl;
	}


	public String getEntranceUrl() {
		return entranceUrl;
	}


	public String getStandardRelUrl() {
		return standardRelUrl;
	}


	public String getStandardUrl() {
		return standardUrl;
	}

	public String getRegistRelUrl() {
		return registRelUrl;
	}

	public String getRegistUrl() {
		return registUrl;
	}

	
	/**
	 * This is the parsed value, which can differ from the list sizes when it is zero or negative.
	 */
	public int getMenuItemCount() {
		return menuItemCount;
	}

	public int getMenuMoreIndex() {
		return menuMoreIndex;
	}
	

	/**
	 * Returns the list field itself, so changes made by a caller are seen by every later caller
	 * until init runs again.
	 */
	public ArrayList getLstMenuItemUrl() {
		return lstMenuItemUrl;
	}


	public ArrayList getLstMenuItemRelUrl() {
		return lstMenuItemRelUrl;
	}


	public String getNotifyOnlineUrl() {
		return notifyOnlineUrl;
	}


	public String getCheckClientVersionUrl() {
		return clientVersionCheckUrl;
	}


	public String getFetchUrlUrl() {
		return fetchUrlUrl;
	}


	public String getDeviceSyncUrl() {
		return deviceSyncUrl;
	}


	public String getCacheFolderName() {
		return cacheFolderName;
	}


	/**
	 * Stays null if parsing stopped before the proxy port was read.
	 */
	public String getPageVersionCheckUrl() {
		return pageVersionCheckUrl;
	}


	public String getIapReceiptVerifyUrl() {
		return iapReceiptVerifyUrl;
	}


	public String getIapProductInfoUrl() {
		return iapProductInfoUrl;
	}


	public String getIapRmSyncUrl() {
		return iapRmSyncUrl;
	}



	public String getHostUrl() {
		return hostUrl;
	}


	public String getApnsRegistUrl() {
		return apnsRegistUrl;
	}


	public String getApnsRegistRelUrl() {
		return apnsRegistRelUrl;
	}


	public String getUnifiedUrl() {
		return unifiedUrl;
	}


	public String getUnifiedRelUrl() {
		return unifiedRelUrl;
	}


	public String getMaintainRelUrl() {
		return maintainRelUrl;
	}


	public String getMaintainUrl() {
		return maintainUrl;
	}


	public String getPageVersionCheckRelUrl() {
		return pageVersionCheckRelUrl;
	}


	public String getIapReceiptVerifyRelUrl() {
		return iapReceiptVerifyRelUrl;
	}


	public String getIapProductInfoRelUrl() {
		return iapProductInfoRelUrl;
	}

	public String getFaceBookAppId() {
		return faceBookId;
	}


	public String getBackendUrl() {
		return backendUrl;
	}


	public String getProxyBackendServer() {
		return proxyBackendServer;
	}


	public String getCachedPageVersion() {
		return cachedPageVersion;
	}


	public String getOAuthUrl() {
		return oauthUrl;
	}


	public String getCdnUrl() {
		return cdnUrl;
	}


	public String getCdnPattern() {
		return cdnPattern;
	}


	public String getCdnBackendServer() {
		return cdnBackendServer;
	}


	public String getEntityImgRelPath() {
		return entityImgRelPath;
	}


	
	public String getIncrossAppId() {
		return incrossAppId;
	}


	public String getSponsorPayAppId() {
		return sponsorPayAppId;
	}

	public String getSponsorPayUserId() {
		return sponsorPayUserId;
	}
	
	public String getSponsorPayToken() {
		return sponsorPayToken;
	}


	public int getGameServerPort() {
		return gameServerPort;
	}


	public String getGcmUrl() {
		return gcmUrl;
	}


	public String getChannelId() {
		return channelId;
	}



	public String getTapjoyAppId() {
		return tapjoyAppId;
	}



	public String getTapjoyAppSecretKey() {
		return tapjoyAppSecretKey;
	}


	public String getChartBoostAppId() {
		return chartboostAppId;
	}
	
	public String getChartBoostSignature() {
		return chartboostSignature;
	}

	/**
	 * Zero when parsing stopped before proxy_backend_port was read.
	 */
	public int getProxyBackendPort() {
		return proxyBackendPort;
	}

	public int getProxyLocalhostPort() {
		return proxyLocalhostPort;
	}

	/**
	 * Both purchase URLs use hostUrl as their base.
	 */
	public String getTStorePurchaseUrl() {
		return tStorePurchaseUrl;
	}

	public String getTStorePurchaseUrlV3() {
		return tStorePurchaseUrlV3;
	}
	
	/**
	 * Overrides the value built in init; a later init call recomputes it from
	 * menu_item_url_relurl.
	 */
	public void setFetchUrlUrl(String fetchUrlUrl) {
		this.fetchUrlUrl = fetchUrlUrl;
	}
}
