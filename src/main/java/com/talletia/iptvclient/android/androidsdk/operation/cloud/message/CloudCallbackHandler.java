/*
 * Turns each JSON reply from the home-cloud library into an android.os.Message and hands it to
 * CloudRequestSender. onMessage switches on the message id and calls one handler per id. Most
 * handlers parse the reply with the shared Gson instance; the 50032 reply is read with org.json
 * instead. Each message carries what equal to the incoming id, arg1 as 0 or the reply's status,
 * and a payload in obj (and a count in arg2 for some replies). Most messages go to the receiver
 * named by getTag(seq), some are broadcast, and any exception while handling becomes a -1003
 * broadcast from sendError.
 */
package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.homecloud.HomeCloudInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.model2.SimpleResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.EmptyResponseA;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ListBundleResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ListNoteResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.EmptyResponseB;
import com.talletia.iptvclient.android.androidsdk.operation.model2.LargeListResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.StringResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ListBundleExtended;
import com.talletia.iptvclient.android.androidsdk.operation.model2.EmptyResponseC;
import com.talletia.iptvclient.android.androidsdk.operation.model2.NameResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.AddressResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.EmptyResponseD;
import com.talletia.iptvclient.android.androidsdk.operation.model2.PairResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.EmptyResponseE;
import com.talletia.iptvclient.android.androidsdk.operation.model2.QuadResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.DualTextResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.TextResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.PairTextResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ListResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.DualListResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.TitleResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.EmptyResponseF;
import com.talletia.iptvclient.android.androidsdk.operation.model2.MixedResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ValueResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ListNoteResponseB;
import com.talletia.iptvclient.android.androidsdk.operation.model2.NameListResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.AuthInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.VodCatalog;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ResetResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ServiceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.LinkInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ProgramGuide;
import com.talletia.iptvclient.android.androidsdk.operation.model2.MediaItem;
import com.talletia.iptvclient.android.androidsdk.operation.model2.Poster;
import com.talletia.iptvclient.android.androidsdk.operation.model2.DeviceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.HeartbeatResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ChannelRef;
import com.talletia.iptvclient.android.androidsdk.operation.model2.CategoryRef;
import com.talletia.iptvclient.android.androidsdk.operation.model2.LogoutResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model2.RegionInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.SessionToken;
import com.talletia.iptvclient.android.androidsdk.operation.model2.TimeSlot;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ChannelCatalog;
import com.talletia.iptvclient.android.androidsdk.operation.model2.Banner;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ProductInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.VersionInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ContactDetails;
import com.talletia.iptvclient.android.androidsdk.operation.model2.CookieInfo;
import com.talletia.iptvclient.android.androidsdk.operation.model2.RegionCode;
import com.talletia.iptvclient.android.androidsdk.operation.model2.SearchResult;
import com.talletia.iptvclient.android.androidsdk.operation.model2.ChannelDetail;
import com.talletia.iptvclient.android.androidsdk.operation.model2.Pagination;
import com.talletia.iptvclient.android.androidsdk.operation.model2.PingResponse;
import com.talletia.iptvclient.android.androidsdk.operation.model.ServiceRecord;
import com.talletia.iptvclient.android.androidsdk.operation.model.TimedRecord;
import com.talletia.iptvclient.android.androidsdk.operation.model.ExtendedRecord;
import com.talletia.iptvclient.android.androidsdk.operation.model.ProfileRecord;
import com.talletia.iptvclient.android.androidsdk.operation.model.AddressRecord;
import com.talletia.iptvclient.android.androidsdk.player.download.DownloadInfo;
import com.talletia.iptvclient.android.androidsdk.player.download.DownloadTaskMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the cloud message callback; apart from the Gson parser it keeps no state between
 * replies, so each call to onMessage is handled on its own.
 */
public class CloudCallbackHandler implements HomeCloudInterface.MessageCallback {
	
	/**
	 * Created once in the constructor and reused by every Gson-based handler, so it is non-null
	 * for the life of the object.
	 */
	private Gson gson;
	
	public CloudCallbackHandler(){
		gson = new Gson();
	}
	
	/**
	 * Routes a cloud result to the handler for its message id.
	 */
	@Override
	public void onMessage(int msgId, String jsonResult) {
		// Every id and raw payload is logged before dispatch, including ids that no case below
		// handles.
		Log.e("ICloudCallbackImpl", "msgId:" + msgId +",result:" + jsonResult);	
    	// Ids with no case fall through and send nothing; for every listed id the handler sets
    	// Message.what to that same id, so receivers can switch on the same numbers.
    	switch (msgId) {
    	case 10001:
    		handleLoginResult(jsonResult);
    		break;
    	case 10101:
    		handleSearchResult(jsonResult);
    		break;
    	case 10102:
    		handleDualListResult(jsonResult);
    		break;
    	case 10103:
    		handleBundleResult(jsonResult);
    		break;
    	case 10104:
    		handleCategoryResult(jsonResult);
    		break;
    	case 10105:
    		handleSimpleResult(jsonResult);
    		break;
    	case 10106:
    		handleRefreshNotice(jsonResult);
    		break;
    	case 10107:
    		handleBackupNotice(jsonResult);
    		break;
    	case 10108:
    		handleStatusNotice(jsonResult);
    		break;
    	case 10109:
    		handleImageChanged(jsonResult);
    		break;
    	case 10110:
    		handleUploadDone(jsonResult);
    		break;
    	case 10201:
    		handleChannelCatalog(jsonResult);
    		break;
    	case 10202:
    		handleEmptyResultA(jsonResult);
    		break;
    	case 10203:
    		handleEmptyResultE(jsonResult);
    		break;
    	case 10204:
    		handleListResult(jsonResult);
    		break;   
     	case 10301:
    		handleLargeList(jsonResult);
    		break;
    	case 10302:
    		handleAlbumResult(jsonResult);
    		break;   		
    	case 10901:
    		handleVodCatalog(jsonResult);
    		break;
    	case 10902:
    		handleRegionCode(jsonResult);
    		break;
    	case 10903:
    		handleDeviceInfo(jsonResult);
    		break;
    	case 10904:
    		handleServiceInfo(jsonResult);
    		break;
    	case 10905:
    		handleResetResult(jsonResult);
    		break;
    	case 10906:
    		handleEmptyResultD(jsonResult);
    		break;
    	case 10907:
    		handleChannelRef(jsonResult);
    		break;
    	case 10910:
    		handleProgramResult(jsonResult);
    		break;  
    	case 10911:
    		handleFileListResult(jsonResult);
    		break;
    	case 10912:
    		handlePingResult(jsonResult);
    		break;
    	case 10913:
    		handleEmptyResultF(jsonResult);
    		break;
    	case 10914:
    		handleNameListResult(jsonResult);
    		break;
    	case 10915:
    		handleStringResult(jsonResult);
    		break;
    	case 10916:
    		handleSessionToken(jsonResult);
    		break;
    	case 10919:
    		handleDeviceStatus(jsonResult);
    		break;
    	case 10920:
    		handleUserInfoResult(jsonResult);
    		break;    	
    	case 11001:
    		// 11001 carries no parsed payload; jsonResult is ignored and only the notification is
    		// forwarded.
    		notifyRefresh();
    		break;     		
    	case 50001:
    		handleQuadResult(jsonResult);
    		break;
    	case 50002:
    		handleRegionInfoResult(jsonResult);
    		break;
    	case 50003:
    		handleAuthResult(jsonResult);
    		break;
    	case 50004:
    		handleTitleResult(jsonResult);
    		break;   		
    	case 50011:
    		handleNoteListResult(jsonResult);
    		break;
    	case 50012:
    		handleVersionResult(jsonResult);
    		break;
    	case 50021:
    		handlePaginationResult(jsonResult);
    		break;
    	case 50022:
    		handleProductResult(jsonResult);
    		break;
    	case 50031:
    		handleProgramGuideResult(jsonResult);
    		break;
    	case 50032:
    		handleVideoInfoResult(jsonResult);
    		break;
    	case 50033:
    		handlePairResult(jsonResult);
    		break;
    	case 50034:
    		handleDualTextResult(jsonResult);
    		break;
    	case 50035:
    		handlePosterResult(jsonResult);
    		break;    
    	case 50036:
    		handleTimeSlotResult(jsonResult);
    		break; 
    	case 50037:
    		handleValueResult(jsonResult);
    		break;
    	case 50041:
    		handleBannerResult(jsonResult);
    		break;
    	case 50042:
    		handleSimpleResponseResult(jsonResult);
    		break;
    	case 50043:
    		handleEmptyResultC(jsonResult);
    		break;    	
    	case 50044:
    		handleLogoutResult(jsonResult);
    		break;  
    	case 50045:
    		handleEmptyResultB(jsonResult);
    		break;    
    	case 50046:
    		handleNameResult(jsonResult);
    		break;
    	case 50047:
    		handleHeartbeatResult(jsonResult);
    		break;
    	case 50051:
    		handleListBundleResult(jsonResult);
    		break;   
    	case 50052:
    		handleContactDetailsResult(jsonResult);
    		break;
    	case 50053:
    		handlePairTextResult(jsonResult);
    		break;    
		}      
	}
	
	/**
	 * The whole BaseResponse goes out as obj and its status is not read, so arg1 keeps Message's
	 * default of 0 and receivers have to look at the status inside obj.
	 */
	private void handleSimpleResult(String jsonResult){
		try {
			BaseResponse response = gson.fromJson(jsonResult, BaseResponse.class);
			Message msg = new Message();
			msg.what = 10105;
			msg.obj = response;
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	private void handleUploadDone(String jsonResult){
		try {
			AddressResponse response = gson.fromJson(jsonResult, AddressResponse.class);
			// Only an upload state of exactly "1" is forwarded; any other value sends nothing, and
			// a missing state makes equals throw, which ends in the -1003 broadcast.
			if(response.getUploadState().equals("1")){
			    Message msg = new Message();
			    msg.what = 10110;
			    msg.obj = response;
			    // Sent to the fixed "upload" receiver rather than a tag taken from the seq.
			    CloudRequestSender.sendTo("upload", msg);
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * getTag("") finds no comma and returns "DownloadTaskMgr", so this refresh notice always goes
	 * to that receiver, with no arg1 or obj set.
	 */
	private void notifyRefresh(){
		Message msg = new Message();
		msg.what = 11001;
		String tag = getTag(""); 
		if(!TextUtils.isEmpty(tag))
		   CloudRequestSender.sendTo(tag,msg);
	}
	
	/**
	 * Status 0 puts the reply text in obj with arg1 0; any other status goes into arg1 and obj
	 * stays null. The tag is used without an emptiness check, so a seq such as "5," calls sendTo
	 * with an empty tag.
	 */
	private void handleProgramResult(String jsonResult){
		try {
			Message msg = new Message();
		    msg.what = 10910;
		    TextResponse response = gson.fromJson(jsonResult, TextResponse.class);
		    if(response.getStatus() == 0){
		    	msg.arg1= 0;
		    	msg.obj = response.getText();
		    } else {
		    	msg.arg1= response.getStatus();
		    }
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Same status split as handleProgramResult, with the cookie string as the success payload.
	 */
	private void handleUserInfoResult(String jsonResult){
		try {
			Message msg = new Message();
		    msg.what = 10920;
		    CookieInfo response = gson.fromJson(jsonResult, CookieInfo.class);
		    if(response.getStatus() == 0){
		    	msg.arg1= 0;
		    	msg.obj = response.getCookie();
		    } else {
		    	msg.arg1= response.getStatus();
		    }
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Same shape as handleProgramResult: the reply text on success, otherwise the status in arg1.
	 */
	private void handleDeviceStatus(String jsonResult){
		try {
			Message msg = new Message();
		    msg.what = 10919;
		    TextResponse response = gson.fromJson(jsonResult, TextResponse.class);
		    if(response.getStatus() == 0){
		    	msg.arg1= 0;
		    	msg.obj = response.getText();
		    } else {
		    	msg.arg1= response.getStatus();
		    }
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success, format, url and title are copied from the parsed MediaItem into an
	 * AddressRecord, so receivers get the record type rather than the wire model.
	 */
	private void handleLoginResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10001;
			MediaItem response = gson.fromJson(jsonResult, MediaItem.class);
			if(response.getStatus() == 0){
				AddressRecord record = new AddressRecord();
				record.setFormat(response.getFormat());
				record.setUrl(response.getUrl());
				record.setTitle(response.getTitle());
				msg.arg1 = 0;
				msg.obj = record;				
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success the whole parsed ChannelDetail is the payload; on failure only the status is
	 * sent.
	 */
	private void handleFileListResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10911;
			ChannelDetail response = gson.fromJson(jsonResult, ChannelDetail.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response;				
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success arg2 holds the parsed total, e.g. total "42" gives arg2 42. A non-numeric or
	 * missing total throws after obj is set, so no routed message is sent, only the -1003
	 * broadcast.
	 */
	private void handleAlbumResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10302;
			ListNoteResponseB response = gson.fromJson(jsonResult, ListNoteResponseB.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getNotes();
				msg.arg2 = Integer.parseInt(response.getTotal());
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Status-only reply: obj is never set, so receivers get arg1 alone.
	 */
	private void handleEmptyResultF(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10913;
			EmptyResponseF response = gson.fromJson(jsonResult, EmptyResponseF.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Status-only reply, routed by the seq tag like the other handlers.
	 */
	private void handlePingResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10912;
			PingResponse response = gson.fromJson(jsonResult, PingResponse.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * The token is copied into obj before the status check, so failure replies also carry whatever
	 * token field the reply had, possibly null.
	 */
	private void handleSessionToken(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10916;
			SessionToken response = gson.fromJson(jsonResult, SessionToken.class);
			msg.obj = response.getToken();
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Same status split, with the single string value as the success payload.
	 */
	private void handleStringResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10915;
			StringResponse response = gson.fromJson(jsonResult, StringResponse.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getValue();
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Like handleAlbumResult: the names list in obj and the parsed total in arg2, where a
	 * non-numeric total ends in the -1003 broadcast.
	 */
	private void handleNameListResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10914;
			NameListResponse response = gson.fromJson(jsonResult, NameListResponse.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getNames();
				msg.arg2 = Integer.parseInt(response.getTotal());
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success obj holds the channel id from the reply; otherwise arg1 holds the status.
	 */
	private void handleChannelRef(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10907;
			ChannelRef response = gson.fromJson(jsonResult, ChannelRef.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getChannelId();
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Status-only reply; obj stays null in both branches.
	 */
	private void handleEmptyResultD(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10906;
			EmptyResponseD response = gson.fromJson(jsonResult, EmptyResponseD.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Status-only reply; obj stays null in both branches.
	 */
	private void handleResetResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10905;
			ResetResponse response = gson.fromJson(jsonResult, ResetResponse.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success obj carries the service id string; failures carry only the status.
	 */
	private void handleServiceInfo(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10904;
			ServiceInfo response = gson.fromJson(jsonResult, ServiceInfo.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getServiceId();
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success the eight device fields are copied one by one into an ExtendedRecord, which
	 * becomes the payload.
	 */
	private void handleDeviceInfo(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10903;
			DeviceInfo response = gson.fromJson(jsonResult, DeviceInfo.class);
			if(response.getStatus() == 0){
				ExtendedRecord record = new ExtendedRecord();
				record.setDeviceId(response.getDeviceId());
				record.setManufacturer(response.getManufacturer());
				record.setOsVersion(response.getOsVersion());
				record.setModel(response.getModel());
				record.setMacAddress(response.getMacAddress());
				record.setFirmware(response.getFirmware());
				record.setIpAddress(response.getIpAddress());
				record.setSerialNumber(response.getSerialNumber());
				msg.arg1 = 0;
				msg.obj = record;				
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * On success obj is the region code from the reply.
	 */
	private void handleRegionCode(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10902;
			RegionCode response = gson.fromJson(jsonResult, RegionCode.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getRegionCode();				
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Zips four parallel lists by index up to getTotal(). Each list needs at least that many
	 * entries, or get(i) throws and only -1003 is broadcast. For example, total 2 with two movies,
	 * banners, recommendations and genres gives two TimedRecords; recommendations and genres are
	 * parsed as long, so a non-numeric entry also throws.
	 */
	private void handleVodCatalog(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10901;
			VodCatalog response = gson.fromJson(jsonResult, VodCatalog.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
		    	List<TimedRecord> list = new ArrayList<TimedRecord>();
				for(int i = 0; i < response.getTotal(); i ++) { 
					TimedRecord record = new TimedRecord();
		    	    record.setMovie(response.getMovies().get(i));
		    	    record.setBanner(response.getBanners().get(i));
		    	    record.setRecommendation(Long.parseLong(response.getRecommendations().get(i)));
		    	    record.setGenre(Long.parseLong(response.getGenres().get(i)));
		    	    list.add(record);
				}
				msg.obj = list;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	private void handleLargeList(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10301;
			LargeListResponse response = gson.fromJson(jsonResult, LargeListResponse.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
		    	List<ProfileRecord> list = new ArrayList<ProfileRecord>();
				// The loop bound comes from the count field while arg2 later takes the separate
				// total field, so the list length and arg2 can differ; the count string is parsed
				// again on each pass.
				for(int i = 0; i < Integer.parseInt(response.getCount()); i ++) { 
					ProfileRecord record = new ProfileRecord();
		    	    record.setId(response.getIds().get(i));
		    	    record.setName(response.getNames().get(i));
		    	    // A URL is built by joining a prefix and suffix with a slash, e.g. prefix "p"
		    	    // and suffix "q" give "p/q"; the icon URL below is built the same way.
		    	    record.setUrl(response.getUrlPrefixes().get(i) + "/" + response.getUrlSuffixes().get(i));
		    	    record.setType(response.getTypes().get(i));
		    	    record.setIconUrl(response.getIconUrlPrefixes().get(i) + "/" + response.getIconUrlSuffixes().get(i));
		    	    record.setTime(response.getTimes().get(i));
		    	    list.add(record);
				}
				msg.obj = list;
				msg.arg2 = Integer.parseInt(response.getTotal());
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * On success obj is the reply's list as parsed, with no conversion.
	 */
	private void handleListResult(String jsonResult){
		try {
			Message msg = new Message();
			msg.what = 10204;
			ListResponse response = gson.fromJson(jsonResult, ListResponse.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getList();			
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status-only reply; obj stays null.
	 */
	private void handleEmptyResultE(String jsonResult){
		try {
			Message msg = new Message();
		    msg.what = 10203;
			EmptyResponseE response = gson.fromJson(jsonResult, EmptyResponseE.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}


	/**
	 * Status-only reply; obj stays null.
	 */
	private void handleEmptyResultA(String jsonResult){
		try {
			Message msg = new Message();
		    msg.what = 10202;
			EmptyResponseA response = gson.fromJson(jsonResult, EmptyResponseA.class);
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			} else {
			    msg.arg1 = response.getStatus();
			}
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * On success this builds one ServiceRecord per index, taking one entry from each parallel
	 * list; any list shorter than the loop bound throws and turns into the -1003 broadcast.
	 */
	private void handleChannelCatalog(String jsonResult){
		try {
			Message msg = new Message();
		    msg.what = 10201;
		    ChannelCatalog response = gson.fromJson(jsonResult, ChannelCatalog.class);
		    if(response.getStatus() == 0){
		    	List<ServiceRecord> list = new ArrayList<ServiceRecord>();
		    	msg.arg1= 0;
		    	// arg2 is read from getCatalogName() parsed as an int, and the loop bound from
		    	// getCatalogId() parsed as an int; either value being non-numeric throws before
		    	// anything is sent.
		    	msg.arg2 = Integer.parseInt(response.getCatalogName());
		    	for(int i = 0; i < Integer.parseInt(response.getCatalogId()); i ++) {
		    		ServiceRecord record = new ServiceRecord();
		    		record.setQualityLevel(response.getQualityLevels().get(i));
		    		record.setAdSlot(response.getAdSlots().get(i));
		    		record.setItem(response.getItems().get(i));
		    		record.setUpgrade(response.getUpgrades().get(i));
		    		record.setTag(response.getTags().get(i));
		    		record.setSection(response.getSections().get(i));
		    		record.setWatchlist(response.getWatchlists().get(i));
		    		record.setBookmarkAlt(response.getBookmarksAlt().get(i));
		    		record.setEpisode(response.getEpisodes().get(i));
		    		record.setIndexEntry(response.getIndexEntries().get(i));
		    		record.setHighlight(response.getHighlights().get(i));
		    		record.setFaq(response.getFaqs().get(i));
		    		record.setDrama(response.getDramas().get(i));
		    		record.setGalleryItem(response.getGallery().get(i));
		    		record.setYearGroup(response.getYearGroups().get(i));
		    		record.setView(response.getViews().get(i));
		    		record.setCode(response.getCodes().get(i));
		    		record.setPackage(response.getPackages().get(i));
		    		record.setRanking(response.getRankings().get(i));
		    		record.setZone(response.getZones().get(i));
		    		record.setLanguage(response.getLanguages().get(i));
		    		record.setMenu(response.getMenus().get(i));
		    		record.setBookmark(response.getBookmarks().get(i));
		    		record.setOffer(response.getOffers().get(i));
		    		record.setNotice(response.getNotices().get(i));
		    		record.setKeyword(response.getKeywords().get(i));
		    		record.setAlert(response.getAlerts().get(i));
		    		list.add(record);
		    	}
		    	msg.obj = list;		    	
		    } else {
		    	msg.arg1= response.getStatus();
		    }
			CloudRequestSender.sendTo(getTag(response.getSeq()), msg);
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Not routed by seq: the parsed MixedResponse is broadcast to every receiver, with no status
	 * check and arg1 left at 0.
	 */
	private void handleImageChanged(String jsonResult){
		try {
			Log.e("ICloudCallbackImpl", "image changed");
			MixedResponse response = gson.fromJson(jsonResult, MixedResponse.class);
			Message msg = new Message();
			msg.what = 10109;
			msg.obj = response;
			CloudRequestSender.broadcast(msg);
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status-only notice, sent only when the seq yields a non-empty tag; a seq ending in a comma
	 * sends nothing.
	 */
	private void handleStatusNotice(String jsonResult){
		try {
			BaseResponse response = gson.fromJson(jsonResult, BaseResponse.class);
			Message msg = new Message();
			msg.what = 10108;
			if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(getTag(response.getSeq()), msg);				
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Same shape as handleStatusNotice: the status goes in arg1, and nothing is sent when the tag
	 * is empty.
	 */
	private void handleBackupNotice(String jsonResult){
		try {
			BaseResponse response = gson.fromJson(jsonResult, BaseResponse.class);
			Message msg = new Message();
			msg.what = 10107;
			if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(getTag(response.getSeq()), msg);				
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * On success obj is the category value; the message is dropped when the tag taken from the seq
	 * is empty.
	 */
	private void handleCategoryResult(String jsonResult){
		try {
			CategoryRef response = gson.fromJson(jsonResult, CategoryRef.class);
			Message msg = new Message();
			msg.what = 10104;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
			    msg.obj = response.getCategory();
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }
		    String tag = getTag(response.getSeq());
		    Log.e("ICloudCallbackImpl", "tag:" + tag);
		    if(!TextUtils.isEmpty(tag)){
		    	Log.e("ICloudCallbackImpl", "tag:" + tag);
		    	CloudRequestSender.sendTo(getTag(response.getSeq()), msg);		    	
		    }
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Result bundles are routed by their sequence tag. A reply whose seq equals uploadSeqTag
	 * goes only to "upload" and skips the normal tag routing.
	 */
	private void handleBundleResult(String jsonResult){
		try {
			ListBundleExtended response = gson.fromJson(jsonResult, ListBundleExtended.class);
			Message msg = new Message();
			msg.what = 10103;
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response;
			} else {
			    msg.arg1 = response.getStatus();
			}
			// A null seq throws here, which sends the -1003 error instead of the result.
			if(response.getSeq().equals(CloudRequestSender.uploadSeqTag)){
				CloudRequestSender.sendTo("upload", msg);
				return;
			}
			// A seq other than the upload tag falls back to comma-based routing, where a seq with
			// no comma reaches "DownloadTaskMgr".
			String tag = getTag(response.getSeq());
			Log.e("ICloudCallbackImpl", "tag:" + tag);
			if(!TextUtils.isEmpty(tag)){
				Log.e("ICloudCallbackImpl", "tag:" + tag);
				CloudRequestSender.sendTo(getTag(response.getSeq()), msg);				
			}
		} catch (Exception e){
			sendError(e);				
		}
	}


	/**
	 * On success the whole DualListResponse is passed as obj; the routing is the same as
	 * handleCategoryResult.
	 */
	private void handleDualListResult(String jsonResult){
		try {
			DualListResponse response = gson.fromJson(jsonResult, DualListResponse.class);
			Message msg = new Message();
			msg.what = 10102;
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response;
			} else {
			    msg.arg1 = response.getStatus();
			}
			String tag = getTag(response.getSeq());
			Log.e("ICloudCallbackImpl", "tag:" + tag);
			if(!TextUtils.isEmpty(tag)){
				Log.e("ICloudCallbackImpl", "tag:" + tag);
				CloudRequestSender.sendTo(getTag(response.getSeq()), msg);				
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * On success obj is the item list from the search reply; empty tags are dropped.
	 */
	private void handleSearchResult(String jsonResult){
		try {
			SearchResult response = gson.fromJson(jsonResult, SearchResult.class);
			Message msg = new Message();
			msg.what = 10101;
			if(response.getStatus() == 0){
				msg.arg1 = 0;
				msg.obj = response.getItems();
			} else {
			    msg.arg1 = response.getStatus();
			}
			String tag = getTag(response.getSeq());
			Log.e("ICloudCallbackImpl", "tag:" + tag);
			if(!TextUtils.isEmpty(tag)){
				Log.e("ICloudCallbackImpl", "tag:" + tag);
				CloudRequestSender.sendTo(getTag(response.getSeq()), msg);				
			}
		} catch (Exception e){
			sendError(e);				
		}
	}


	/**
	 * Status-only notice with the same empty-tag guard as handleStatusNotice.
	 */
	private void handleRefreshNotice(String jsonResult){
		try {
			BaseResponse response = gson.fromJson(jsonResult, BaseResponse.class);
			Message msg = new Message();
			msg.what = 10106;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(getTag(response.getSeq()), msg);				
			}			
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * obj takes the result field whatever the status, so failure replies still carry it, and it
	 * may be null.
	 */
	private void handleQuadResult(String jsonResult){
		try {
		    QuadResponse response = gson.fromJson(jsonResult, QuadResponse.class);
			Message msg = new Message();
			msg.what = 50001;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    msg.obj = response.getResult();			
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);				
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Only the status reaches the receiver; no field of RegionInfo is put in obj.
	 */
	private void handleRegionInfoResult(String jsonResult){
		try {
			RegionInfo response = gson.fromJson(jsonResult, RegionInfo.class);
			Message msg = new Message();
			msg.what = 50002;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    String tag = getTag(response.getSeq());
		    if(!TextUtils.isEmpty(tag)){
		    	CloudRequestSender.sendTo(tag, msg);		    	
		    }
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	private void handlePaginationResult(String jsonResult){
		try {
		    Pagination response = gson.fromJson(jsonResult, Pagination.class);
			Message msg = new Message();
			msg.what = 50021;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    // obj starts as "" and is replaced only by a non-null page number, so receivers never
		    // see a null obj here.
		    msg.obj = "";
		    if(null != response.getPageNo()){
		    	msg.obj = response.getPageNo();		    	
		    }
		    String tag = getTag(response.getSeq());
		    if(!TextUtils.isEmpty(tag)){
		    	CloudRequestSender.sendTo(tag, msg);		    	
		    }
		} catch (Exception e){
			sendError(e);				
		}
	}

	/**
	 * The DownloadInfo list is built whatever the status, so a failure reply must still hold
	 * consistent lists, or the loop throws and only -1003 is sent.
	 */
	private void handleProgramGuideResult(String jsonResult){
		try {
				ProgramGuide response = gson.fromJson(jsonResult, ProgramGuide.class);
				Message msg = new Message();
				msg.what = 50031;
			    if(response.getStatus() == 0){
			    	msg.arg1= 0;
				    } else {
				    msg.arg1= response.getStatus();
				    }
				List<DownloadInfo> list = new ArrayList<DownloadInfo>();
				// The entry count is read from getTitle() parsed as an int, and each index reads
				// one entry from every parallel list.
				for(int i = 0; i < Integer.parseInt(response.getTitle()); i ++) {
					DownloadInfo info = new DownloadInfo();
		    		info.setTvChannel(response.getTvChannels().get(i));
		    		info.setRadioChannel(response.getRadioChannels().get(i));
		    		info.setProgram(response.getPrograms().get(i));
		    		info.setSchedule(response.getSchedules().get(i));
		    		// The favorites entry is stored as the local path of the DownloadInfo.
		    		info.setLocalPath(response.getFavorites().get(i));
		    		String totalDuration = response.getGenres().get(i);
		    		String currentDuration = response.getRegions().get(i);
		    		// Durations may arrive with a fractional part; keep the integer part only
		    		if(totalDuration.contains(".")){
		    			totalDuration = totalDuration.split("\\.")[0];
		    		}
		    		if(currentDuration.contains(".")){
		    			currentDuration = currentDuration.split("\\.")[0];
		    		}
		    		// For example, "125.7" is cut to "125" and becomes 125. A value like ".5"
		    		// splits to an empty first part, so Integer.valueOf throws, as it does for any
		    		// non-numeric text, and the reply ends in the -1003 broadcast.
		    		info.setTotalDuration(Integer.valueOf(totalDuration).intValue());
		    		info.setCurrentDuration(Integer.valueOf(currentDuration).intValue());
		    		// The package entry is turned into a download status by
		    		// DownloadTaskMgr.statusFromCode rather than stored as raw text.
		    		info.setStatus(DownloadTaskMgr.statusFromCode(response.getPackages().get(i)));
		    		info.setBanner(response.getBanners().get(i));
		    		info.setSubscription(response.getSubscriptions().get(i));
		    		list.add(info);
		    	}
				msg.obj = list;		
				String tag = getTag(response.getSeq());
				if(!TextUtils.isEmpty(tag)){
				   CloudRequestSender.sendTo(tag, msg);
				}
		} catch (Exception e){
			sendError(e);	
		}
	}
	
	/**
	 * Only the status is forwarded; nothing from AuthInfo goes into obj.
	 */
	private void handleAuthResult(String jsonResult){
		try {
		    AuthInfo response = gson.fromJson(jsonResult, AuthInfo.class);
			Message msg = new Message();
			msg.what = 50003;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    String tag = getTag(response.getSeq());
		    if(!TextUtils.isEmpty(tag)){
		    	CloudRequestSender.sendTo(tag, msg);		    	
		    }
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * obj is the product name in both branches, so failure replies carry it too.
	 */
	private void handleProductResult(String jsonResult){
		try {
			ProductInfo response = gson.fromJson(jsonResult, ProductInfo.class);
			Message msg = new Message();
			msg.what = 50022;
			if(response.getStatus() == 0){
				msg.arg1 = 0;
			}
			else {
				msg.arg1= response.getStatus();
			}	
			msg.obj = response.getProductName();
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * obj is the title field whatever the status.
	 */
	private void handleTitleResult(String jsonResult){
		try {
		    TitleResponse response = gson.fromJson(jsonResult, TitleResponse.class);
			Message msg = new Message();
			msg.what = 50004;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    msg.obj = response.getTitle();			
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status only: the note list in the reply is not copied into the message.
	 */
	private void handleNoteListResult(String jsonResult){
		try {
		    ListNoteResponse response = gson.fromJson(jsonResult, ListNoteResponse.class);
			Message msg = new Message();
			msg.what = 50011;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }		
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status only: no version field is forwarded.
	 */
	private void handleVersionResult(String jsonResult){
		try {
		    VersionInfo response = gson.fromJson(jsonResult, VersionInfo.class);
			Message msg = new Message();
			msg.what = 50012;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }		
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Parsed by hand with org.json rather than Gson: each top-level key is copied only when
	 * present, and "videoid" is stored as the url of the LinkInfo.
	 */
	private void handleVideoInfoResult(String jsonResult){
		try {
			LinkInfo response = new LinkInfo();
			JSONObject message = new JSONObject(jsonResult);
			if(message.has("cmd")){
		       response.setCmd(getJsonString(message, "cmd"));				
			}
			if(message.has("seq")){
			   response.setSeq(getJsonString(message, "seq"));				
			}
			if(message.has("videoid")){
				response.setUrl(getJsonString(message, "videoid"));				
			}
			if(message.has("errormsg")){
				response.setErrorMsg(getJsonString(message, "errormsg"));				
			}
			if(message.has("returncode")){
				// getJsonString returns "" for a value that is not a JSON string, such as a
				// numeric returncode, and Integer.valueOf("") throws, which ends in the -1003
				// broadcast.
				response.setStatus(Integer.valueOf(getJsonString(message, "returncode")).intValue());				
			}
			// getJSONObject throws when "videoinfo" is missing or is not an object, so that key
			// must be present for any message to be routed; its serialized text is kept in the
			// name field for DownloadTaskMgr.fromJson below.
			JSONObject  videoMessage = message.getJSONObject("videoinfo");
			if(null != videoMessage){
			   response.setName(videoMessage.toString());
			} else {
				response.setName(null);
			}
		    Message msg = new Message();
			msg.what = 50032;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    DownloadInfo info = DownloadTaskMgr.fromJson(response.getName());
		    // The local path is cleared to "" before the info is handed on.
		    info.setLocalPath("");
		    msg.obj = info;			
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}


	/**
	 * Reads a key as a String and returns "" when the key name is judged empty by
	 * StringUtils.isEmpty, when the key is absent, or when the value is not a String. For example,
	 * {"seq":"3,ui"} gives "3,ui", while {"returncode":0} gives "" because the Integer cast fails,
	 * which is caught and logged.
	 */
	private static String getJsonString(JSONObject mess,String item){
		String result = "";
		if(com.talletia.iptvclient.android.androidsdk.common.StringUtils.isEmpty(item)){
			return result;
		}
		try{
			result = (String)mess.get(item);
		}catch(Exception e){
			e.printStackTrace();
			LogEx.w("", "Failed to parse json , JSONException : " + e);
		}
		return result;
	}
	
	/**
	 * obj is the second field of the pair whatever the status; the first field is not forwarded.
	 */
	private void handlePairResult(String jsonResult){
		try {
		    PairResponse response = gson.fromJson(jsonResult, PairResponse.class);
			Message msg = new Message();
			msg.what = 50033;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }		    
		    msg.obj = response.getSecond();
		    String tag = getTag(response.getSeq());
		    if(!TextUtils.isEmpty(tag)){
		    	CloudRequestSender.sendTo(tag, msg);		    	
		    }
		} catch (Exception e){
			sendError(e);				
		}
	}

	/**
	 * Like handlePairResult: only the second text goes out as obj.
	 */
	private void handleDualTextResult(String jsonResult){
		try {
		    DualTextResponse response = gson.fromJson(jsonResult, DualTextResponse.class);
			Message msg = new Message();
			msg.what = 50034;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }		    
		    msg.obj = response.getSecondText();
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	/**
	 * obj is the poster URL whatever the status.
	 */
	private void handlePosterResult(String jsonResult){
		try {
		    Poster response = gson.fromJson(jsonResult, Poster.class);
			Message msg = new Message();
			msg.what = 50035;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    msg.obj = response.getPosterUrl();			
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * obj is the slots value whatever the status.
	 */
	private void handleTimeSlotResult(String jsonResult){
		try {
		    TimeSlot response = gson.fromJson(jsonResult, TimeSlot.class);
			Message msg = new Message();
			msg.what = 50036;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    msg.obj = response.getSlots();			
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * obj is the value field whatever the status.
	 */
	private void handleValueResult(String jsonResult){
		try {
		    ValueResponse response = gson.fromJson(jsonResult, ValueResponse.class);
			Message msg = new Message();
			msg.what = 50037;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
		    msg.obj = response.getValue();			
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	/**
	 * Status only; the banner fields are not put into the message.
	 */
	private void handleBannerResult(String jsonResult){
		try {
		    Banner response = gson.fromJson(jsonResult, Banner.class);
			Message msg = new Message();
			msg.what = 50041;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status only; obj stays null.
	 */
	private void handleSimpleResponseResult(String jsonResult){
		try {
		    SimpleResponse response = gson.fromJson(jsonResult, SimpleResponse.class);
			Message msg = new Message();
			msg.what = 50042;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status only; obj stays null.
	 */
	private void handleEmptyResultC(String jsonResult){
		try {
		    EmptyResponseC response = gson.fromJson(jsonResult, EmptyResponseC.class);
			Message msg = new Message();
			msg.what = 50043;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	/**
	 * Status only; obj stays null.
	 */
	private void handleLogoutResult(String jsonResult){
		try {
		    LogoutResponse response = gson.fromJson(jsonResult, LogoutResponse.class);
			Message msg = new Message();
			msg.what = 50044;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Status only; obj stays null.
	 */
	private void handleEmptyResultB(String jsonResult){
		try {
		    EmptyResponseB response = gson.fromJson(jsonResult, EmptyResponseB.class);
			Message msg = new Message();
			msg.what = 50045;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }	
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}

	
	/**
	 * Status only; the name in the reply is not forwarded.
	 */
	private void handleNameResult(String jsonResult){
		try {
		    NameResponse response = gson.fromJson(jsonResult, NameResponse.class);
			Message msg = new Message();
			msg.what = 50046;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Status only; nothing from the heartbeat reply goes into obj.
	 */
	private void handleHeartbeatResult(String jsonResult){
		try {
		    HeartbeatResponse response = gson.fromJson(jsonResult, HeartbeatResponse.class);
			Message msg = new Message();
			msg.what = 50047;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * The whole parsed ListBundleResponse is obj in both branches, so receivers can read its
	 * fields even on failure.
	 */
	private void handleListBundleResult(String jsonResult){
		try {
		    ListBundleResponse response = gson.fromJson(jsonResult, ListBundleResponse.class);
			Message msg = new Message();
			msg.what = 50051;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }
		    msg.obj = response;
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * The whole ContactDetails object is passed whatever the status.
	 */
	private void handleContactDetailsResult(String jsonResult){
		try {
		    ContactDetails response = gson.fromJson(jsonResult, ContactDetails.class);
			Message msg = new Message();
			msg.what = 50052;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }
		    msg.obj = response;
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * The whole PairTextResponse is passed whatever the status.
	 */
	private void handlePairTextResult(String jsonResult){
		try {
		    PairTextResponse response = gson.fromJson(jsonResult, PairTextResponse.class);
			Message msg = new Message();
			msg.what = 50053;
		    if(response.getStatus() == 0){
			    msg.arg1 = 0;
		    }
		    else {
			    msg.arg1= response.getStatus();
		    }
		    msg.obj = response;
			String tag = getTag(response.getSeq());
			if(!TextUtils.isEmpty(tag)){
				CloudRequestSender.sendTo(tag, msg);		    	
			}
		} catch (Exception e){
			sendError(e);				
		}
	}
	
	/**
	 * Broadcast rather than routed, because the failure may come before a seq is known; receivers
	 * get the Throwable in obj under what -1003.
	 */
	private void sendError(Throwable throwable){
		Message msg = new Message();
		msg.what = -1003;
		msg.obj = throwable;
		CloudRequestSender.broadcast(msg);
	}
	
	// Routes a result to the client id that buildSeq put after the comma of its sequence tag; a tag
	// without one goes to "DownloadTaskMgr"
	private String getTag(String seq){
		// Everything after the first comma is the tag: "12,player" gives "player" and "12,a,b"
		// gives "a,b". "12," gives "", which is why most handlers check TextUtils.isEmpty before
		// sending, and null or "12" gives "DownloadTaskMgr".
		if (seq != null && seq.indexOf(',') >= 0) return seq.substring(seq.indexOf(',') + 1);
		return "DownloadTaskMgr";
	}
}
