/*
 * Connects an in-app billing service to a remote verification server and to registered web views.
 * purchase() maps an item id to a product id through itemIdMap and asks BillingService to start
 * the purchase. The nested Observer forwards service callbacks here, and failures and successes
 * reach registered WebViewController observers as JavaScript calls. verifyPurchases() sends signed
 * data and any matching pending PPYPayment to the server as a PPYInappBillingRequest, and stores
 * it in PPYBillingDatabase so that initPurchaseDB() can resend it. connectionFinished() parses
 * each reply, notifies payment delegates and deletes the stored row, and initPurchaseDB() must run
 * before purchases are stored or resent.
 */
package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.billing.BillingService.RequestPurchase;
import com.jalvedex.billing.BillingService.RestoreTransactions;
import com.jalvedex.billing.Consts.PurchaseState;
import com.jalvedex.billing.Consts.ResponseCode;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.core.Logger;
import com.jalvedex.core.AlertHelper;
import com.jalvedex.core.HttpConnection;
import com.jalvedex.core.BaseRequest;
import com.jalvedex.core.StringUtils;
import com.jalvedex.core.NetUtils;
import com.jalvedex.core.ResourceManager;
import com.jalvedex.web.WebViewController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPYBilling extends PPYBilling15 implements HttpConnection.ConnectionDelegate {

	/**
	 * Holds the billing object only through a weak reference, so this observer does not keep it
	 * alive; each callback is forwarded to it and dropped once it has been collected.
	 */
	static class Observer extends PurchaseObserver {
		private WeakReference<PPYBilling> billingRef;

		public Observer(Context context,PPYBilling billing) {
			super(context);
			billingRef = new WeakReference<PPYBilling>(billing);
		}
		
		@Override
		public void onBillingSupported(boolean supported) {
			if (billingRef.get() != null) {
				billingRef.get().onBillingSupported(supported);
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState,
				String orderId, String productId, long purchaseTime) {
			if (billingRef.get() != null) {
				billingRef.get().onPurchaseStateChange(purchaseState, orderId, productId, purchaseTime);
			}			
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
			if (billingRef.get() != null) {
				billingRef.get().onRequestPurchaseResponse(request, responseCode);
			}			
		}

		@Override
		public void onRestoreTransactionsResponse(
				RestoreTransactions request, ResponseCode responseCode) {
			if (billingRef.get() != null) {
				billingRef.get().onRestoreTransactionsResponse(request, responseCode);
			}			
		}
	}
	
	private BillingService billingService;
	private Observer purchaseObserver;
	
	private PPYBillingDatabase billingDatabase;
	/**
	 * Set only in onBillingSupported, so it stays false until the service calls back; purchase()
	 * refuses to start while it is false.
	 */
	private boolean isSupported = false; 
	/**
	 * Filled by setItems from pairs of item id and product id; it stays empty until then, which is
	 * what sendItemsRequest checks.
	 */
	private HashMap<String/*itemid*/, String/*productId*/> itemIdMap = new HashMap<String, String>(); 
	/**
	 * Registered receivers, held weakly; only those that are WebViewController instances receive
	 * transaction callbacks.
	 */
	private Vector<WeakReference<Object>> observers = new Vector<WeakReference<Object>>();
	
	/**
	 * The first item id read in setItems; the two-argument purchase() buys this item.
	 */
	private String defaultItemId = null;
	
	/**
	 * Payments waiting for server confirmation, keyed by product id; a later setPurchaseDetail for
	 * the same id replaces the earlier payment, and connectionFinished removes the entry once its
	 * delegate has been told.
	 */
	private HashMap<String/* productId */, PPYPayment> pendingPayments = new HashMap<String, PPYPayment>();
	
	public PPYBilling(Context context) {
		super();
		billingService = new BillingService(context);
		purchaseObserver = new Observer(context, this);
	}

	private void purchaseCancle(String productId) {
		AlertHelper.showInfo("You've cancled the payment");
	}
	
	private void purchaseFailed(String productId) {
		AlertHelper.showInfo(StringUtils.format("Failded to purchase %s, please try again later.",productId));
		
		if (observers.size() > 0) {
			for (int i = 0; i < observers.size(); i++) {
				if (observers.get(i).get() != null && observers.get(i).get() instanceof WebViewController) {
					WebViewController webView = (WebViewController) observers.get(i).get();
					// Each live web view gets transactionFailed(productId, 1), with the id quoted
					// as a JavaScript string literal.
					webView.callJS(StringUtils.format("transactionFailed(%s, %d);", jsString(productId), 1));					
				}
			}
		}
	}
	
	private void purchaseFinished(String orderId,String productId) {
		if (observers.size() > 0) {
			for (int i = 0; i < observers.size(); i++) {
				if (observers.get(i).get() != null && observers.get(i).get() instanceof WebViewController) {
					WebViewController webView = (WebViewController) observers.get(i).get();
					// Each live web view gets transactionFinished(orderId, productId, 1), with
					// both ids quoted so that quotes or backslashes in them cannot break the
					// script.
					webView.callJS(StringUtils.format("transactionFinished(%s, %s, %d);", jsString(orderId), jsString(productId), 1));					
				}
			}
		}
	}
	
	/**
	 * Quotes the value as a JSON string literal, for example a"b becomes "a\"b", then escapes
	 * U+2028 and U+2029, which JSON allows raw but older JavaScript string literals do not, so the
	 * result can be embedded in script passed to callJS.
	 */
	private static String jsString(String value) {
		String quoted = JSONObject.quote(value);
		return quoted.replace(String.valueOf((char) 0x2028), "\\u2028").replace(String.valueOf((char) 0x2029), "\\u2029");
	}
	
	/**
	 * Resends each purchase stored in the database as its own request with this object as
	 * delegate, so connectionFinished handles the replies; billingDatabase must already be open.
	 */
	private void sendPurchaseRequest() {
		PPYPurchases[] purchaseList = billingDatabase.getPurchaseList();
		for (int i = 0; i < purchaseList.length; i++) {
			PPYInappBillingRequest request = new PPYInappBillingRequest(purchaseList[i]);
			request.setDelegate(this);
			request.start(true);
		}
	}
	
	/** 
	 * @see com.jalvedex.billing.PPYBilling15#billingSupported()
	 */
	public boolean billingSupported() {
		return isSupported;
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#checkSupport()
	 */
	public boolean checkSupport() {
		// Only asks the service; the stored flag changes when onBillingSupported is called back.
		return billingService.checkBillingSupported();		
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#clean()
	 */
	public void clean() {
		// Drops observers and pending payments without notifying their delegates, unbinds the
		// service and closes the database.
		observers.clear();
		pendingPayments.clear();
		billingService.unbind();
		if (billingDatabase != null) {
			billingDatabase.close();
			// Clearing the field lets a later initPurchaseDB open the database again.
			billingDatabase = null;	
		}
	}

	/** 
	 * @see com.jalvedex.core.HttpConnection.ConnectionDelegate#connectionFailed(com.jalvedex.core.HttpConnection, int)
	 */
	public void connectionFailed(HttpConnection connection, int errorCode) {
	}

	/** 
	 * @see com.jalvedex.core.HttpConnection.ConnectionDelegate#connectionFinished(com.jalvedex.core.HttpConnection)
	 */
	public void connectionFinished(HttpConnection connection) {
		// The body is decoded as UTF-8, decrypted and parsed as JSON; the request is cast to
		// PPYInappBillingRequest, the only request type this class registers itself on.
		BaseRequest request = connection.getRequest();		
		String response = StringUtils.utf8String(connection.getData(), null);

		JSONObject jsoResp = NetUtils.parseJsonObject(NetUtils.decrypt(response));
		PPYInappBillingRequest inappBillRequest =(PPYInappBillingRequest)request;
		
		// A missing status reads as 0 through optInt and counts as success; negative values fall
		// through to showing the server's error text.
		if (jsoResp.optInt("status") >= 0) {
			try {
				JSONArray payments = (JSONArray) jsoResp.getJSONArray("payments");
				for (int i = 0; i < payments.length(); i++) {
					JSONObject jsoPay = (JSONObject) payments.get(i);					
					String orderId = jsoPay.optString("orderId");
					String productId = jsoPay.optString("itemId");
					
					// Each payment in state PURCHASED shows a notice with its itemname and informs
					// the web views, whether or not a pending payment exists for it.
					if (PurchaseState.valueOf(jsoPay.getInt("state")) == PurchaseState.PURCHASED) {
						AlertHelper.showInfo(ResourceManager.getString("bill_purchase") + " " +  jsoPay.optString("itemname"));	
						purchaseFinished(orderId, productId);
					}
					
					// A per-payment status above zero means success, and the delegate gets the
					// payment with its tid and receipt set; a zero or missing status reports
					// failure with code 0. In both cases the entry is removed, so the delegate
					// hears about the payment only once.
					if (pendingPayments.containsKey(productId) && pendingPayments.get(productId) != null) {
						if (jsoPay.optInt("status") > 0) {
							PPYPayment payment = pendingPayments.get(productId);
							payment.setTransactionID(jsoPay.optString("tid", null));
							payment.setReceipt(jsoPay.optString("receipt", null));
							
							PPYPaymentDelegate delegate = payment.getDelegate();
							if (delegate != null) delegate.onPaymentFinished(pendingPayments.get(productId));							
						} else {							
							PPYPaymentDelegate delegate = pendingPayments.get(productId).getDelegate();
							if (delegate != null) delegate.onPaymentFailed(pendingPayments.get(productId), 0, null);

						}
						pendingPayments.remove(productId);
					}
				}
				
				// The stored row is deleted only after the whole payments array is processed; a
				// JSONException, for example a missing payments array, skips the delete, so the
				// next initPurchaseDB resends the purchase.
				if (billingDatabase != null) {
					billingDatabase.deletePurchase(inappBillRequest.getPurchase().getSecret());
				}
				
			} catch (JSONException e) {
				Logger.e("failed to finish purchase: %s", e);
			}
			
		} else {
			// optString returns an empty string when error is absent, so only a non-empty message
			// is shown.
			if (jsoResp.optString("error") != null
					&& jsoResp.optString("error").length() > 0) {
				AlertHelper.showInfo(jsoResp.optString("error"));
			}
		}
		
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#getItemId(java.lang.String)
	 */
	public String getItemId(String itemId) {
		// Returns the product id for an item id, or null when it is unknown; purchase() then falls
		// back to the raw item id.
		return itemIdMap.containsKey(itemId) ? itemIdMap.get(itemId) : null;
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#getObserver()
	 */
	public PurchaseObserver getObserver() {
		return purchaseObserver;
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#initPurchaseDB(int)
	 */
	public void initPurchaseDB(int appId) {
		// The first call checks support, opens the per-app database and asks for the item list;
		// every call, including later ones, resends the stored purchases.
		if (billingDatabase == null) {
			checkSupport();
			billingDatabase = new PPYBillingDatabase(appId);
			sendItemsRequest();
		}
		sendPurchaseRequest();		
	}

	public void onBillingSupported(boolean supported) {
		Logger.i("on billing support : %s", supported);
		isSupported = supported;
	}

	public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, String signature, long time) {		
	}

	 public void onRequestPurchaseResponse(RequestPurchase request,
	   ResponseCode responseCode) {
		 // A user cancel only shows a notice; any other code that is not OK reports a failure to
		 // the web views, and RESULT_OK does nothing here.
		 if (responseCode != ResponseCode.RESULT_OK) {
			 if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				 AlertHelper.showInfo("You've cancled the payment");
			 } else {
				 purchaseFailed(request.productId);
			 }
		 }
	 }

	 public void onRestoreTransactionsResponse(RestoreTransactions request,
	   ResponseCode responseCode) {
	 }

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#purchase(android.content.Context, java.lang.Object)
	 */
	public void purchase(Context context, Object receiver) {
		if (defaultItemId != null) {
			purchase(context, receiver, defaultItemId);
		} else {
			Logger.w("Cannot find default purchase item.");	
		}
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#purchase(android.content.Context, java.lang.Object, java.lang.String)
	 */
	public void purchase(Context context, Object receiver, String itemId) {
		
		// The service is rebuilt with the caller's context on each purchase after unbinding the
		// previous one; this happens before the support check, so it also runs when the purchase
		// is refused.
		if (billingService != null) {
			billingService.unbind();
			billingService = null;
		}
		billingService = new BillingService(context);
		
		if (!isSupported) {
			AlertHelper.showInfo("You are not allowed to make payments!");
			return;
		}
		
		// The receiver is registered before the request, so a web view receives the later
		// transactionFailed or transactionFinished calls.
		register(receiver);
		String productId = getItemId(itemId);
		if (productId != null) {
			billingService.requestPurchase(productId);
		} else {
			billingService.requestPurchase(itemId);
			Logger.d("start purchse with raw itemid :%s",itemId);
		}
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#register(java.lang.Object)
	 */
	public synchronized void register(Object ob) {
		// Compares by identity, so the same object is stored at most once.
		for (int i = 0; i < observers.size(); i++) {
			if (observers.get(i).get() == ob) {
				return;
			}
		}
		 observers.add(new WeakReference<Object>(ob));		
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#sendItemsRequest()
	 */
	public void sendItemsRequest() {
		// Requests items only while the map is empty, so a list that is already loaded is not
		// fetched again.
		if (itemIdMap.size() == 0) {
			ResourceManager.send(502);
		}
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#setItems(java.util.Vector)
	 */
	public void setItems(Vector items) {
		// The vector is read in pairs starting at index 1: items[i] is an item id, items[i+1] is
		// its product id, and the first item id becomes the default. For example, with five
		// entries whose indexes 1 to 4 are gold, p.gold, gem and p.gem, gold maps to p.gold, gem
		// maps to p.gem and gold is the default. Size 1 or less leaves the old map untouched.
		if (items.size() > 1) {
			itemIdMap.clear();
			defaultItemId = null;
			for (int i = 1; i < items.size(); i+=2) {
				StringUtils.sget(items, i);
				itemIdMap.put((String)items.get(i), (String)items.get(i+1));
				if (defaultItemId == null) defaultItemId = (String)items.get(i);
			}
			
		}
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#setPurchaseDetail
	 */
	public void setPurchaseDetail(String productId, PPYPayment payment) {
		pendingPayments.put(productId, payment);
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#unregister(java.lang.Object)
	 */
	public synchronized void unregister(Object ob) {
		// Removes only the first entry that holds this object; register keeps each object unique.
		for (int i = 0; i < observers.size(); i++) {
			if (observers.get(i).get() == ob) {
				observers.remove(i);
				break;
			}
		}	
	}

	/** 
	 * @see com.jalvedex.billing.PPYBilling15#verifyPurchases(java.lang.String, java.lang.String, java.util.ArrayList)
	 */
	public void verifyPurchases(String url, String signed_data, ArrayList itemIds) {
		
		HashMap<String, PPYPayment> purchaseDetail = new HashMap<String, PPYPayment>();
		// Only item ids with a pending payment are attached; the other ids get no entry in the
		// map.
		for (String itemId : (ArrayList<String>)itemIds) {
			if (pendingPayments.containsKey(itemId)) {
				purchaseDetail.put(itemId, pendingPayments.get(itemId));
			}
		}
		
		PPYPurchases purchase = new PPYPurchases(url, signed_data, purchaseDetail);
		PPYInappBillingRequest request = new PPYInappBillingRequest(purchase);
		request.setDelegate(this);
		request.start(true);
		
		// Save for reconnection		
		if (billingDatabase != null) {
			// Without a database the request is still sent, but it is not stored for resending.
			billingDatabase.insertPurchase(purchase);
		}
	}
}
