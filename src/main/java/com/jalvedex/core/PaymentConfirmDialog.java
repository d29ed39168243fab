/*
 * Asks the user to confirm a purchase, showing the product icon and a heading, the user's avatar
 * and nickname, and the current balance. Both constructors build the same view tree; the second
 * also takes a quantity for the heading and an app id, and only a non-null app id allows the
 * in-app billing path. On confirm, onClick either starts billing with this dialog as delegate, so
 * onPaymentFailed and onPaymentFinished hide it and pass the outcome to the payment's own
 * delegate, or closes the dialog and sends the payment another way on a posted task. Declining by
 * button or Back closes it and reports onPaymentClosed to the payment's delegate.
 */
package com.jalvedex.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSession;
import com.jalvedex.view.LazyImageView;
import com.jalvedex.view.OverlayCustomDialog;
import com.jalvedex.view.UserImageView;

public final class PaymentConfirmDialog extends OverlayCustomDialog implements PPYPaymentDelegate, OverlayCustomDialog.OnClickListener {
    /**
     * Stays null when built with the first constructor, which rules out the billing path in
     * onClick.
     */
    private String appId;
    private Context ctx;
    /**
     * Supplies the icon, name, price and id that are shown or used, and the delegate that is told
     * the outcome.
     */
    private PPYPayment payment;
    private TextView nicknameView;
    private TextView balanceView;
    private UserImageView avatarView;
    private LinearLayout userRow;
    private ImageView dividerView;
    private Button negativeButton;

    /**
     * r is the balance put into the text_current_balance string; the heading is a fixed resource
     * string with no quantity or product name.
     */
    public PaymentConfirmDialog(Context c, PPYPayment p, int r) {
        super(c);
        this.appId = null;
        this.ctx = c;
        this.payment = p;
        // findView logs a warning and returns null if the id is not found.
        this.negativeButton = (Button) findView("dialog_button_negative");
        LinearLayout main = new LinearLayout(this.ctx);
        main.setOrientation(LinearLayout.VERTICAL);
        LinearLayout label = new LinearLayout(this.ctx);
        label.setOrientation(LinearLayout.HORIZONTAL);
        // The vertical layout holds, from top to bottom, this heading row, then the user row, then
        // the divider, in the order they are added.
        main.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LazyImageView productIcon = new LazyImageView(this.ctx);
        productIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon source is chosen in order: resource id, then drawable, then URL. With none of
        // them the icon is GONE and takes no space.
        if (this.payment.getIconID() > 0) {
            productIcon.setImageResource(this.payment.getIconID());
        } else if (this.payment.getIconDrawable() != null) {
            productIcon.setImageDrawable(this.payment.getIconDrawable());
        } else if (this.payment.getIconURL() != null) {
            productIcon.setImageUrl(this.payment.getIconURL());
        } else {
            productIcon.setVisibility(View.GONE);
        }
        // The icon takes a square of rp(45) on each side even when it has an image; only the GONE
        // case frees the space.
        label.addView(productIcon, new LinearLayout.LayoutParams(DisplayUtils.rp(45), DisplayUtils.rp(45)));
        LinearLayout tWrapper_Line = new LinearLayout(this.ctx);
        tWrapper_Line.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLine.leftMargin = DisplayUtils.rp(5);
        label.addView(tWrapper_Line, lpLine);
        TextView newPageview1 = new TextView(this.ctx);
        newPageview1.setTextSize(16.0f);
        newPageview1.setText(ResourceManager.getString("payment_buy_papayas2"));
        newPageview1.setTextColor(Color.BLACK);
        tWrapper_Line.addView(newPageview1);
        this.userRow = new LinearLayout(this.ctx);
        this.userRow.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(this.userRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.dividerView = new ImageView(this.ctx);
        LinearLayout.LayoutParams lpLine2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.rp(1));
        lpLine2.topMargin = DisplayUtils.rp(5);
        lpLine2.bottomMargin = DisplayUtils.rp(5);
        this.dividerView.setBackgroundResource(ResourceIds.drawableID("line"));
        // The divider is one rp unit tall with rp(5) margins above and below, drawn from the line
        // drawable.
        main.addView(this.dividerView, lpLine2);
        this.avatarView = new UserImageView(this.ctx);
        this.userRow.addView(this.avatarView, new LinearLayout.LayoutParams(DisplayUtils.rp(45), DisplayUtils.rp(45)));
        LinearLayout tWrapper_User = new LinearLayout(this.ctx);
        tWrapper_User.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpUser = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpUser.leftMargin = DisplayUtils.rp(5);
        this.userRow.addView(tWrapper_User, lpUser);
        this.nicknameView = new TextView(this.ctx);
        this.nicknameView.setTextColor(Color.parseColor("#585858"));
        this.nicknameView.setTextSize(14.0f);
        // Long nicknames are shortened in the middle; the nickname and the balance each get weight
        // 1, so they share the column's height.
        this.nicknameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTv.weight = 1.0f;
        tWrapper_User.addView(this.nicknameView, lpTv);
        this.balanceView = new TextView(this.ctx);
        this.balanceView.setTextColor(Color.parseColor("#585858"));
        this.balanceView.setTextSize(14.0f);
        LinearLayout.LayoutParams lpTv2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTv2.weight = 1.0f;
        tWrapper_User.addView(this.balanceView, lpTv2);
        setView(main);
        setIcon(ResourceIds.drawableID("papaya"));
        setTitle(ResourceManager.getString("wrong_title"));
        // The "yes" label is on the negative button and "no" on the positive one. onClick starts the
        // purchase for the negative button and treats the positive one as declining.
        setButton(DialogInterface.BUTTON_NEGATIVE, ResourceManager.getString("base_yes"), this);
        setButton(DialogInterface.BUTTON_POSITIVE, ResourceManager.getString("base_no"), this);
        this.negativeButton.setBackgroundDrawable(ResourceManager.getDrawable("top_bar_bg"));
        this.userRow.setVisibility(View.GONE);
        this.dividerView.setVisibility(View.VISIBLE);
        this.userRow.setVisibility(View.VISIBLE);
        // The avatar URL puts the session uid into getavatarhead?uid= through %d.
        this.avatarView.setImageUrl(StringUtils.format("getavatarhead?uid=%d", PPYSession.getInstance().getUID()));
        this.nicknameView.setText(UserProfile.getInstance().getNickname());
        // Example: r = 120 fills the text_current_balance pattern with 120.
        this.balanceView.setText(StringUtils.format(ResourceManager.getString("text_current_balance"), Integer.valueOf(r)));
    }

    /**
     * q fills the first heading pattern and the payment name fills the second; aId enables the
     * billing path in onClick and r is the balance shown.
     */
    public PaymentConfirmDialog(Context c, PPYPayment p, int q, String aId, int r) {
        super(c);
        this.appId = null;
        this.ctx = c;
        this.appId = aId;
        this.payment = p;
        this.negativeButton = (Button) findView("dialog_button_negative");
        LinearLayout main = new LinearLayout(this.ctx);
        main.setOrientation(LinearLayout.VERTICAL);
        LinearLayout label = new LinearLayout(this.ctx);
        label.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LazyImageView productIcon = new LazyImageView(this.ctx);
        productIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (this.payment.getIconID() > 0) {
            productIcon.setImageResource(this.payment.getIconID());
        } else if (this.payment.getIconDrawable() != null) {
            productIcon.setImageDrawable(this.payment.getIconDrawable());
        } else if (this.payment.getIconURL() != null) {
            productIcon.setImageUrl(this.payment.getIconURL());
        } else {
            productIcon.setVisibility(View.GONE);
        }
        label.addView(productIcon, new LinearLayout.LayoutParams(DisplayUtils.rp(45), DisplayUtils.rp(45)));
        LinearLayout tWrapper_Line = new LinearLayout(this.ctx);
        tWrapper_Line.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLine.leftMargin = DisplayUtils.rp(5);
        label.addView(tWrapper_Line, lpLine);
        TextView newPageview1 = new TextView(this.ctx);
        newPageview1.setTextSize(16.0f);
        // Example: q = 100 fills payment_buy_papayas1 with 100, the product name fills
        // payment_buy_papayas1_2, and the two texts are joined with no separator.
        newPageview1.setText(StringUtils.format(ResourceManager.getString("payment_buy_papayas1"), Integer.valueOf(q)) + StringUtils.format(ResourceManager.getString("payment_buy_papayas1_2"), this.payment.getName()));
        newPageview1.setTextColor(Color.BLACK);
        tWrapper_Line.addView(newPageview1);
        this.userRow = new LinearLayout(this.ctx);
        this.userRow.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(this.userRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.dividerView = new ImageView(this.ctx);
        LinearLayout.LayoutParams lpLine2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.rp(1));
        lpLine2.topMargin = DisplayUtils.rp(5);
        lpLine2.bottomMargin = DisplayUtils.rp(5);
        this.dividerView.setBackgroundResource(ResourceIds.drawableID("line"));
        main.addView(this.dividerView, lpLine2);
        this.avatarView = new UserImageView(this.ctx);
        this.userRow.addView(this.avatarView, new LinearLayout.LayoutParams(DisplayUtils.rp(45), DisplayUtils.rp(45)));
        LinearLayout tWrapper_User = new LinearLayout(this.ctx);
        tWrapper_User.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpUser = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lpUser.leftMargin = DisplayUtils.rp(5);
        this.userRow.addView(tWrapper_User, lpUser);
        this.nicknameView = new TextView(this.ctx);
        this.nicknameView.setTextColor(Color.parseColor("#585858"));
        this.nicknameView.setTextSize(14.0f);
        this.nicknameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTv.weight = 1.0f;
        tWrapper_User.addView(this.nicknameView, lpTv);
        this.balanceView = new TextView(this.ctx);
        this.balanceView.setTextColor(Color.parseColor("#585858"));
        this.balanceView.setTextSize(14.0f);
        LinearLayout.LayoutParams lpTv2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTv2.weight = 1.0f;
        tWrapper_User.addView(this.balanceView, lpTv2);
        setView(main);
        setIcon(ResourceIds.drawableID("papaya"));
        setTitle(ResourceManager.getString("wrong_title"));
        setButton(DialogInterface.BUTTON_NEGATIVE, ResourceManager.getString("base_yes"), this);
        setButton(DialogInterface.BUTTON_POSITIVE, ResourceManager.getString("base_no"), this);
        this.negativeButton.setBackgroundDrawable(ResourceManager.getDrawable("top_bar_bg"));
        this.userRow.setVisibility(View.GONE);
        this.dividerView.setVisibility(View.VISIBLE);
        this.userRow.setVisibility(View.VISIBLE);
        this.avatarView.setImageUrl(StringUtils.format("getavatarhead?uid=%d", PPYSession.getInstance().getUID()));
        this.nicknameView.setText(UserProfile.getInstance().getNickname());
        this.balanceView.setText(StringUtils.format(ResourceManager.getString("text_current_balance"), Integer.valueOf(r)));
    }

    /**
     * Resolves a view by resource name through ResourceIds.id; the cast is unchecked, so a wrong
     * target type fails only where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private <T> T findView(String viewName) {
        View v = findViewById(ResourceIds.id(viewName));
        if (v == null) {
            Logger.w("can't find view with id %s", viewName);
        }
        return (T) v;
    }

    /**
     * Hides first, then tells the payment's delegate, if it has one, that the payment was closed;
     * the decline button and the non-billing confirm path both come through here.
     */
    private void hideCallDelegate() {
        hide();
        PPYPaymentDelegate d = this.payment.getDelegate();
        if (d != null) {
            d.onPaymentClosed(this.payment);
        }
    }

    @Override
    protected final int getPreferredVisibility() {
        return View.VISIBLE;
    }

    @Override
    public final void onClick(OverlayCustomDialog dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            Logger.d("appId = %s && PapayaConfig.SOURCE = %s && PPYBillingManager.getBilling().billingSupported() is %s",
                    this.appId, Config.SOURCE, Boolean.valueOf(PPYBillingManager.getBilling().billingSupported()));
            // In-app billing is only used for market builds in the global region with a product id
            if (this.appId == null || !Config.SOURCE.equals("market") || !PPYBillingManager.getBilling().billingSupported() ||
                    SocialManager.getInstance().getSocialConfig().getSNSRegion() != PPYSNSRegion.GLOBAL) {
                // The delegate hears onPaymentClosed and the dialog is hidden before the posted
                // task runs.
                hideCallDelegate();
                // The task runs later and reads the region again at that time: in the global
                // region it calls pay with the price cast to int, the id and the name; otherwise
                // it opens a handler built from the payment id, using the numeric types 4 and 2.
                DisplayUtils.post(new Runnable() {
                    public void run() {
                        if (SocialManager.getInstance().getSocialConfig().getSNSRegion() == PPYSNSRegion.GLOBAL) {
                            SocialManager.getInstance().pay(
                                    (int) PaymentConfirmDialog.this.payment.getPrice(),
                                    PaymentConfirmDialog.this.payment.getId(),
                                    PaymentConfirmDialog.this.payment.getName(), null);
                        } else {
                            PPYOpenHandlerUtil.startActivityWithType(PaymentConfirmDialog.this.ctx, 4,
                                    PPYOpenHandlerFactory.createOpenHandler(2).setId(PaymentConfirmDialog.this.payment.getId()));
                        }
                    }
                });
                // Returning here skips the billing calls below.
                return;
            }
            // Billing path: the purchase detail is stored before purchase starts, and this dialog
            // is passed as delegate, so the result comes back through onPaymentFailed or
            // onPaymentFinished; hideCallDelegate is not called on this path.
            hide();
            PPYBillingManager.getBilling().setPurchaseDetail(this.appId, this.payment);
            PPYBillingManager.getBilling().purchase(this.ctx, this, this.appId);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            hideCallDelegate();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, Back goes to the base class and is not treated as declining.
        if (keyCode != KeyEvent.KEYCODE_BACK || isLoading()) {
            return super.onKeyDown(keyCode, event);
        }
        // Back while idle acts like the decline button: onClick hides the dialog and reports
        // onPaymentClosed, then hide runs again and the key is consumed.
        onClick(this, DialogInterface.BUTTON_POSITIVE);
        hide();
        return true;
    }

    /**
     * A close reported by billing is not forwarded to the payment's delegate.
     */
    @Override
    public final void onPaymentClosed(PPYPayment p) {
    }

    /**
     * Clears loading and hides before forwarding the error to the payment's delegate, then logs
     * the code and message.
     */
    @Override
    public final void onPaymentFailed(PPYPayment p, int errorCode, String errorMessage) {
        hideLoading();
        hide();
        PPYPaymentDelegate d = p.getDelegate();
        if (d != null) {
            d.onPaymentFailed(p, errorCode, errorMessage);
        }
        Logger.w("onPaymentFailed: %d, %s", Integer.valueOf(errorCode), errorMessage);
    }

    @Override
    public final void onPaymentFinished(PPYPayment p) {
        hideLoading();
        hide();
        PPYPaymentDelegate d = p.getDelegate();
        if (d != null) {
            d.onPaymentFinished(p);
        }
    }
}
