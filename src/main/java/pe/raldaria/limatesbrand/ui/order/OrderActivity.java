/*
 * Shows one order's details and lets the user advance its status or reject it. onCreate builds the
 * toolbar, views and product list, attaches this view to an OrderPresenter, then asks it to load
 * the order named by the "orderId" intent extra; with no extra it shows an error and leaves. The
 * presenter answers through setUpOrderInfo and then setUpRatingInfo. setUpOrderInfo stores the
 * order in mOrder, which setStatus, setUpRatingInfo and the dialog callbacks in onClick all read.
 * The presenter is detached on pause and reattached on resume, and every exit through back or the
 * home arrow opens DrawerActivity and finishes this screen.
 */
package pe.raldaria.limatesbrand.ui.order;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.willy.ratingbar.RotationRatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import net.cachapa.expandablelayout.ExpandableLayout;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.components.MyProgressDialog;
import pe.raldaria.limatesbrand.model.Order;
import pe.raldaria.limatesbrand.model.Rating;
import pe.raldaria.limatesbrand.ui.drawer.DrawerActivity;
import pe.raldaria.limatesbrand.ui.order.adapters.OrderProductAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OrderActivity extends AppCompatActivity
        implements OrderContractor.View{

    /**
     * Log tag for this screen's debug output.
     */
    private final String TAG = OrderActivity.class.getSimpleName();

    private Context mContext;

    private Toolbar mToolbar;
    private TextView mRuc, mBusinessName, mBusinessAddress,
            mPayment, mPaymentText, mStatus, mBuyDate, mDeliverDate,
            mBrandName, mOrderName, mDestinationAddress, mDestinationDistrict;
    private ImageView mStatusIcon;
    private RotationRatingBar mRating;
    private TextView mOrderTotal, mOrderTotalBrand, mComment;
    private LinearLayout mBillingLayout, mNetAmount, mRatingLayout;
    private Button mButton, mButtonCancel;
    private RecyclerView mRecycler;
    private View mArrow;

    private OrderProductAdapter mAdapter;

    private MaterialDialog.Builder builder;
    private MaterialDialog dialog;

    private OrderContractor.Presenter presenter;
    private MyProgressDialog mProgressDialog;

    private Order mOrder;

    private LinearLayout mExpand;
    private ExpandableLayout mExpandableLayout;

    /**
     * Current arrow angle in degrees; createRotateAnimator keeps it at 0 or 180 so each animation
     * starts where the last one ended.
     */
    private int rotationAngle = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        mContext = this;

        setUpToolbar();

        // A new activity instance has no presenter yet, so one is created here, bound to this
        // activity as its context.
        if(presenter == null)
            presenter = new OrderPresenter(mContext);

        initializeViews();
        setUpRecycler();

        // Attaching comes before getOrder so that the presenter's isAttached check passes and the
        // loading dialog and results reach this view. onResume attaches again on first start,
        // which simply reassigns the same view.
        getPresenter().onViewAttached(this);

        // The id arrives as a string extra from whichever screen started this one.
        String orderId = getIntent().getStringExtra("orderId");

        if(orderId != null){
            getPresenter().getOrder(orderId);
        } else {
            showToast(R.string.error_text);
            // onBackPressed here does not return to the previous screen; it opens DrawerActivity
            // and finishes.
            onBackPressed();
        }


    }

    private void initializeViews() {
        mDeliverDate = findViewById(R.id.order_deliver_date);
        mNetAmount = findViewById(R.id.order_net_amount);
        mRatingLayout = findViewById(R.id.rating_layout);
        mRating = findViewById(R.id.order_rating);
        mComment = findViewById(R.id.order_rating_comment);
        mButton = findViewById(R.id.order_button);
        mButtonCancel = findViewById(R.id.order_button_cancel);
        mOrderTotal = findViewById(R.id.order_total);
        mOrderTotalBrand = findViewById(R.id.order_total_brand);
        mBuyDate = findViewById(R.id.order_placed_date);
        mBillingLayout = findViewById(R.id.billing_layout);
        mRuc = findViewById(R.id.order_billing_ruc);
        mBusinessName = findViewById(R.id.order_billing_social);
        mBusinessAddress = findViewById(R.id.order_billing_address);
        mPayment = findViewById(R.id.order_payment);
        mPaymentText = findViewById(R.id.order_payment_text);
        mStatus = findViewById(R.id.order_status);
        mStatusIcon = findViewById(R.id.order_status_icon);
        mBrandName = findViewById(R.id.order_brand_name);
        mOrderName = findViewById(R.id.order_name);
        mRecycler = findViewById(R.id.order_recycler);
        // Created once here; the presenter shows and hides it around each request through
        // showLoadingDialog and hideLoadingDialog.
        mProgressDialog = new MyProgressDialog(mContext, null, getString(R.string.default_loading_text));

        mDestinationAddress = findViewById(R.id.order_destination_address);
        mDestinationDistrict = findViewById(R.id.order_destination_distric);

        mArrow = findViewById(R.id.arrow);
        mExpand = findViewById(R.id.order_products_toggle);
        mExpandableLayout = findViewById(R.id.expandableLayout);
        mExpandableLayout.setInterpolator(new LinearInterpolator());

        // set listener to toggle button
        mExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start the same animation. Each click turns the arrow a further 180
                // degrees from its current angle, so it flips between 0 and 180 as the product
                // list collapses and expands.
                if(mExpandableLayout.isExpanded()){
                    createRotateAnimator(mArrow).start();
                    mExpandableLayout.collapse();
                } else {
                    createRotateAnimator(mArrow).start();
                    mExpandableLayout.expand();
                }
            }
        });

    }

    /**
     * Maps mOrder's status string to a label and an icon. A status outside the five cases leaves
     * both views as they were. A null status makes the String switch throw NullPointerException,
     * which the calling setUpOrderInfo catches.
     */
    private void setStatus() {
        switch (mOrder.getStatus()){
            case "pending":
                mStatus.setText(R.string.status_pending);
                mStatusIcon.setImageResource(R.drawable.ic_limonlentes_red);
                break;
            case "rejected":
                mStatus.setText(R.string.status_rejected);
                mStatusIcon.setImageResource(R.drawable.ic_cancel_red_24dp);
                break;
            case "confirmed":
                mStatus.setText(R.string.status_confirmed);
                mStatusIcon.setImageResource(R.drawable.ic_shopping_cart_red);
                break;
            case "sending":
                mStatus.setText(R.string.status_sending);
                mStatusIcon.setImageResource(R.drawable.ic_bicicleta_red);
                break;
            case "completed":
                mStatus.setText(R.string.status_completed);
                mStatusIcon.setImageResource(R.drawable.ic_house_outline_red);
                break;
        }
    }

    /**
     * Animates the target's rotation from rotationAngle to rotationAngle + 180 over 300 ms, then
     * advances the stored angle modulo 360. Starting at 0, the first click animates 0 to 180 and
     * stores 180. The next click animates 180 to 360 and stores 0, since 360 % 360 = 0, so the
     * angle never grows without bound.
     */
    private ObjectAnimator createRotateAnimator(final View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", rotationAngle, rotationAngle + 180);
        animator.setDuration(300);
        animator.start();
        rotationAngle += 180;
        rotationAngle = rotationAngle % 360;
        return animator;
    }

    @Override
    public void setUpRatingInfo(Rating rating) {
        // The rating block appears only for a completed order that has a rating. mOrder must
        // already be set, which holds because the presenter calls setUpOrderInfo just before this.
        if(mOrder.getStatus().equals(getString(R.string.status_slug_completed)) && rating != null){
            // A failure while reading the rating, such as a null rating number, is printed. The
            // layout may already be visible by then.
            try {
                mRatingLayout.setVisibility(View.VISIBLE);
                mRating.setRating(rating.getRating().floatValue());
                mComment.setText(rating.getDescription());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUpOrderInfo(Order mOrder) {
        // Stored before the null check so that later readers of mOrder, such as setUpRatingInfo
        // and the dialog callbacks, see this exact object. The presenter passes the same object
        // back after a status change.
        this.mOrder = mOrder;

        if(mOrder != null){

            // Any exception while filling the views, such as a missing nested field, an unparsable
            // date or an unexpected payment type, is printed. The fields after the failing one
            // stay as they were, and the screen stays open.
            try {
                if(this.mOrder.getStatus().equals(getString(R.string.status_slug_completed))){
                    // The net amount row is only ever revealed here, never hidden again by this
                    // method.
                    mNetAmount.setVisibility(View.VISIBLE);
                }

                String brandName = this.mOrder.getCustomer().getName().getFirst()+" "+this.mOrder.getCustomer().getName().getLast();

                // Replaces the product list with this order's items through the adapter that
                // setUpRecycler created.
                mAdapter.setFilter(this.mOrder.getItems());

                mOrderName.setText(String.format(getString(R.string.format_order), this.mOrder.getNum()));
                mBrandName.setText(brandName);

                mDestinationAddress.setText(this.mOrder.getDestination().getStreet());
                mDestinationDistrict.setText(this.mOrder.getDestination().getDistric().getName());

                setStatus();

                // Server timestamps are parsed as UTC, then shown in the device's default zone.
                // For example, 03:00 UTC shows as 22:00 on the previous day on a device set to
                // UTC−5.
                SimpleDateFormat updateFormat = new SimpleDateFormat(getString(R.string.format_standard_date), Locale.ENGLISH);
                updateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                SimpleDateFormat dateTime = new SimpleDateFormat(getString(R.string.format_simple_date_time), Locale.ENGLISH);
                SimpleDateFormat date = new SimpleDateFormat(getString(R.string.format_simple_date), Locale.ENGLISH);

                dateTime.setTimeZone(TimeZone.getDefault());
                date.setTimeZone(TimeZone.getDefault());

                mBuyDate.setText(dateTime.format(updateFormat.parse(this.mOrder.getCreatedAt())));
                mDeliverDate.setText(date.format(updateFormat.parse(this.mOrder.getDeliveryDate())));

                // The billing block stays hidden unless the order carries billing data.
                if(mOrder.getBilling() != null){
                    mBillingLayout.setVisibility(View.VISIBLE);
                    mRuc.setText(mOrder.getBilling().getRuc());
                    mBusinessName.setText(mOrder.getBilling().getBusinessName());
                    mBusinessAddress.setText(mOrder.getBilling().getAddress());
                }

                // Amounts are in hundredths. intValue drops any fraction before the delivery fee
                // is subtracted, and dividing by 100.00 gives a decimal amount. For example,
                // amount 2550 and delivery 500 give 2050 / 100.00 = 20.5, shown with format_money.
                mOrderTotal.setText(String.format(getString(R.string.format_money), ((mOrder.getAmount().intValue()-mOrder.getDelivery().intValue()) / 100.00)));

                Log.d(TAG, "Total: "+mOrder.getAmount()+" Delivery: "+mOrder.getDelivery());

                // The brand's share is also in hundredths, so 1800 shows as 18.0 before
                // formatting.
                mOrderTotalBrand.setText(String.format(getString(R.string.format_money), (mOrder.getBrandPayment().doubleValue() / 100.00)));

                // A pending order shows both buttons, with the main one labelled confirm. A
                // confirmed order shows only the main button, labelled sending. Every other status
                // hides both. This matches onClick, which sends confirmed for a pending order and
                // sending otherwise, and the view runs again after each successful change.
                if(this.mOrder.getStatus().equals(getString(R.string.status_slug_pending))
                        || this.mOrder.getStatus().equals(getString(R.string.status_slug_confirmed))){
                    mButtonCancel.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.VISIBLE);

                    if(this.mOrder.getStatus().equals(getString(R.string.status_slug_pending))){
                        mButton.setText(R.string.default_confirm);
                    } else {
                        mButton.setText(R.string.default_sending);
                        mButtonCancel.setVisibility(View.GONE);
                    }
                } else {
                    mButtonCancel.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                }

                // For "pos", the payment field names a card brand: "visa" shows Visa and any other
                // value shows Mastercard. For "cash", the field holds the cash amount in
                // hundredths, either as a Double or as a numeric String; for example, "3000" shows
                // 30.0. Other methods leave both payment views untouched.
                switch (this.mOrder.getMethod()){
                    case "pos":
                        mPaymentText.setText(R.string.payment_pos);
                        if(mOrder.getPayment().equals("visa")){
                            mPayment.setText(R.string.payment_visa);
                        } else {
                            mPayment.setText(R.string.payment_mastercard);
                        }
                        break;
                    case "cash":
                        mPaymentText.setText(R.string.payment_cash);
                        // Any other payment type fails the String cast with ClassCastException,
                        // which the surrounding catch prints.
                        if(this.mOrder.getPayment() instanceof Double){
                            mPayment.setText(String.format(getString(R.string.format_money), ((Double) this.mOrder.getPayment() / 100.00)));
                        } else {
                            Log.d(TAG, "Cash - String");
                            mPayment.setText(String.format(getString(R.string.format_money), (Double.parseDouble((String) this.mOrder.getPayment()) / 100.00)));
                        }
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            showToast(R.string.error_server_text);
            onBackPressed();
        }

    }

    /**
     * The recycler starts with an empty list; setUpOrderInfo fills it later through setFilter. The
     * cast below relies on the default item animator, which is a SimpleItemAnimator.
     */
    private void setUpRecycler() {
        // Configurar Adaptador
        mAdapter = new OrderProductAdapter(mContext, new ArrayList<>());
        mRecycler.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Disable the change animation of the RecyclerView
        ((SimpleItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycler.setLayoutManager(layoutManager);
        mAdapter.notifyDataSetChanged();
    }

    private void setUpToolbar(){
        mToolbar = findViewById(R.id.toolbar);
        // The text title is cleared so the toolbar shows only its logo view, which is wired below.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        findViewById(R.id.toolbar_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goProductsMenu();
            }
        });
    }

    /**
     * Goes to DrawerActivity with the "root" extra set to true, plays the back-style transition
     * and finishes this screen so it does not stay on the stack.
     */
    private void goProductsMenu() {
        Intent intent = new Intent(mContext, DrawerActivity.class);
        intent.putExtra("root", true);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in_back, R.anim.right_out_back);
        finish();
    }

    /**
     * Handles the two order buttons. Each one opens a yes/no dialog, and only the yes answer calls
     * the presenter. The main button asks for confirmed when the order is pending and sending
     * otherwise; the cancel button asks for rejected. On success the presenter re-renders the
     * updated order, which resets the buttons.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.order_button:
                builder = new MaterialDialog.Builder(mContext)
                        .title(R.string.default_change_status)
                        .positiveText(R.string.default_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if(mOrder.getStatus().equals(getString(R.string.status_slug_pending))){
                                    getPresenter().changeStatus(mOrder, getString(R.string.status_slug_confirmed));
                                } else {
                                    getPresenter().changeStatus(mOrder, getString(R.string.status_slug_sending));
                                }

                            }
                        })
                        .negativeText(R.string.default_no)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                dialog = builder.build();
                dialog.show();
                // Tapping outside the dialog closes it without changing anything.
                dialog.setCanceledOnTouchOutside(true);
                break;
            case R.id.order_button_cancel:
                builder = new MaterialDialog.Builder(mContext)
                        .title(R.string.default_cancel_order)
                        .positiveText(R.string.default_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                getPresenter().changeStatus(mOrder, getString(R.string.status_slug_rejected));
                            }
                        })
                        .negativeText(R.string.default_no)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                dialog = builder.build();
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                break;
        }
    }

    @Override
    public void showLoadingDialog() {
        mProgressDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow goes through onBackPressed, so it also lands on DrawerActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reattaches the view, which also reruns the presenter's session check, badge
        // clearing and service start.
        getPresenter().onViewAttached(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching makes request callbacks that arrive while paused skip every view update, so
        // their results are not shown.
        getPresenter().onViewDettached();
    }

    @Override
    public void onBackPressed() {
        // Always opens a fresh DrawerActivity instead of returning to the previous screen, unlike
        // goProductsMenu, and passes no "root" extra.
        startActivity(new Intent(mContext, DrawerActivity.class));
        overridePendingTransition(R.anim.left_in_back, R.anim.right_out_back);
        finish();
    }

    private OrderContractor.Presenter getPresenter(){
        return presenter;
    }
}
