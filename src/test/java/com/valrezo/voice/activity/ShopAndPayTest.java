/*
 * Exercises the shop list, a product's detail page and the membership payment under Robolectric.
 * Product and AliPayInfo objects are stored through SAVED, which fails the test on any save error.
 * setUp makes one RSA key pair, keeps it in the static sKeys and stores its private half,
 * Base64-encoded, in an AliPayInfo. signedOrderVerifiesWithThePublicKey then checks a signature
 * made by OrderInfoUtil2_0 against the public half. tearDown clears the static PayTask result
 * status and the ad no-fill switch, so no test inherits them.
 */
package com.valrezo.voice.activity;

import static com.valrezo.voice.TestSupport.assertAdRetriesStop;
import static com.valrezo.voice.TestSupport.click;
import static com.valrezo.voice.TestSupport.idle;
import static com.valrezo.voice.TestSupport.shownDialogWith;
import static com.valrezo.voice.TestSupport.text;
import static com.valrezo.voice.TestSupport.toast;
import static com.valrezo.voice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.qq.e.comm.PlaceholderAd;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.AliPayInfo;
import com.valrezo.voice.model.Product;
import com.valrezo.voice.tools.OrderInfoUtil2_0;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;
import java.util.TreeMap;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

/** The shop, a product's page and the membership payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopAndPayTest {
    /**
     * Static because JUnit makes a new instance for each test. The 2048-bit pair is generated once
     * and reused by every later test of the class.
     */
    private static KeyPair sKeys;
    private final Context mApp = RuntimeEnvironment.getApplication();

    private static final SaveListener<String> SAVED = new SaveListener<String>() {
        @Override
        public void done(String objectId, BmobException e) {
            assertNull(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        if (sKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sKeys = generator.generateKeyPair();
            AliPayInfo info = new AliPayInfo();
            info.setRSA_PRIVATE(Base64.encodeToString(sKeys.getPrivate().getEncoded(), Base64.DEFAULT));
            info.save(SAVED);
            idle();
        }
    }

    @After
    public void tearDown() {
        // Resets the result status to null, the state unpaidOrderLeavesTheUserNoMember runs in.
        PayTask.setResultStatusForTest(null);
        PlaceholderAd.setNoFillForTest(false);
    }

    @Test
    public void storedProductsAreListedAndOpen() {
        Product product = new Product();
        product.setProduct_name("翻译会员卡");
        product.setProduct_content("一年不限次数翻译");
        // The image address points at no file. The detail page is expected to show the
        // R.drawable.shopping_bg picture, which is checked at the end.
        product.setProduct_image_url("file:///not/yet/loaded.png");
        product.save(SAVED);
        idle();

        GotoShoppingActivity shop = Robolectric.buildActivity(GotoShoppingActivity.class).setup().get();
        // After setup, the loading dialog must no longer be shown.
        assertNull(shownDialogWith(mApp.getString(R.string.loading)));
        ListView list = shop.findViewById(R.id.shop_ListView);
        // The first product row follows any header views, so its position equals the header count.
        int position = list.getHeaderViewsCount();
        TextView row = list.getAdapter().getView(position, null, list).findViewById(R.id.product_name_tv);
        assertEquals("翻译会员卡", row.getText().toString());
        list.performItemClick(null, position, position);

        // The Intent the shop started is used unchanged to build the detail page, so the extras
        // the shop sends are what the page shows.
        Intent next = shadowOf(shop).getNextStartedActivity();
        ShopProductDetailActivity detail = Robolectric.buildActivity(ShopProductDetailActivity.class, next).setup().get();
        assertEquals("翻译会员卡", text(detail, R.id.name_textView));
        assertEquals("一年不限次数翻译", text(detail, R.id.copy_content_textView));
        ImageView picture = detail.findViewById(R.id.product_ImageView);
        assertEquals(R.drawable.shopping_bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedShopAdLoadsStopBeingRetried() {
        PlaceholderAd.setNoFillForTest(true);
        Robolectric.buildActivity(GotoShoppingActivity.class).setup();
        // With no fill, the shop's ad loading, logged under the tag AD_DEMO, must stop retrying.
        assertAdRetriesStop("AD_DEMO");
    }

    /**
     * Presses pay and waits until the screen is finishing, which the tests expect for both
     * outcomes.
     */
    private GoToPayActivity pay() throws Exception {
        GoToPayActivity activity = Robolectric.buildActivity(GoToPayActivity.class).setup().get();
        click(activity, R.id.pay_button);
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void unpaidOrderLeavesTheUserNoMember() throws Exception {
        pay();
        // With no status set, the order ends as unpaid: a failure toast and no membership.
        assertEquals("支付失败", toast());
        assertFalse(GlobalInfo.getIsMember(mApp));
    }

    @Test
    public void paidOrderMakesAMemberWhoGetsNoInterstitial() throws Exception {
        // The status 9000 makes the payment succeed here. The new member then opens a record, and
        // no ad dialog may appear.
        PayTask.setResultStatusForTest("9000");
        pay();
        assertEquals("支付成功", toast());
        assertTrue(GlobalInfo.getIsMember(mApp));

        Intent record = new Intent(mApp, RecordItemActivity.class).putExtra("VOICE_RECORD_ITEM_CONTENT", "记录");
        Robolectric.buildActivity(RecordItemActivity.class, record).setup();
        assertNull(shownDialogWith("广告"));
    }

    @Test
    public void signedOrderVerifiesWithThePublicKey() throws Exception {
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("2021000000000000", true);
        String privateKey = Base64.encodeToString(sKeys.getPrivate().getEncoded(), Base64.DEFAULT);
        // The returned string starts with sign=, followed by the URL-encoded Base64 signature that
        // substring(5) cuts out below.
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, true);
        assertTrue(sign.startsWith("sign="));
        assertTrue(OrderInfoUtil2_0.buildOrderParam(params).contains("method=alipay.trade.app.pay"));

        // The signed content is rebuilt separately: keys in sorted order, raw values, joined as
        // key=value with &. For a=1 and b=2 this gives a=1&b=2. The signature verifies only if
        // getSign signed the same text.
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Verifies with SHA256withRSA and the public half of sKeys. The last line also checks that
        // the params name RSA2 as their sign_type.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(sKeys.getPublic());
        verifier.update(content.toString().getBytes("UTF-8"));
        byte[] signature = Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT);
        assertTrue(verifier.verify(signature));
        assertEquals("RSA2", params.get("sign_type"));
    }
}
