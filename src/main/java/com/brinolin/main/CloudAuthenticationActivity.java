/*
 * An activity with six buttons, each starting one flow of the imported identity-verification
 * libraries. The flows are full identity verification, front or back ID-card OCR, combined OCR
 * verification, a face liveness check, and a liveness check whose captured image is then sent to
 * face recognition. onCreate stores the activity as mContext and builds the view, and every click
 * goes to onClick, which picks the flow by view id. Results come back through listener callbacks,
 * most of which only log the outcome. The key field is read only by the face-recognition path.
 */
package com.brinolin.main;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ccb.common.log.MbsLogManager;
import com.ccb.framework.app.CcbActivity;
import com.ccb.framework.config.CcbAddress;
import com.ccb.framework.ocr.CcbOcrIntentActivity;
import com.ccb.framework.ocr.CcbOcrIntentHelper;
import com.ccb.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.ccb.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.ccb.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.ccb.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.ccb.framework.signcontract.CcbUploadIDcardHelper;
import com.ccb.framework.signcontract.model.SignContractSJPX03Model;
import com.ccb.identityverify.controller.IdentityVerifyController;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;

import llbt.ccb.ynga.R;

public class CloudAuthenticationActivity extends CcbActivity implements View.OnClickListener {
    /**
     * Set to the activity itself in onCreate and passed to every SDK call from onClick, so it is
     * null only before onCreate has run.
     */
    private Context mContext;
    /**
     * Opaque key string handed to IdentityVerifyController.getInstance in the face-recognition
     * path; nothing in this class reads or changes its content.
     */
    private String key = "JjVnDQYjjJZHH86HI6O6oqo5bghFviFF06cDyAB0LYBoUjjGwk7GBVWopvCZ2xrV6qzBh10Ln6l0zXOX7Y5GlvDPUVAxicNHomgiaWG0PKlPHC9KrIQpq9ecMN3qfKpe/IyxT8c2SRfiSXPm56lEd0hrWeixsfwE3WukB2DuIw6F+JdIgHOaL+I7xfFfg/989RBDaHz391ssF6ov7fRmVgIjI4YKthZ4/v1654NcGONDGlHscUol+kvOYIqNoPRgZGG+qzObzLH5ogRNSfXWbGd1pWwDeurC+rvu5KqsLimZSMrN4sm8Mc+UDyz7LCYRVNGbdZQMCAb0z0bxWrgrd6NeauIfZCSn08btHcKe11uxrc0JDuc3fKBeRJuIlEpm8JL2zLtYfjugDCQ5XDaK0AtH4lwY3+PbrywiEYaPrBYXeGT3zrOR1/ydccFvqWbvan1l7hXqFL2XnU3QW4Kz/NTGuv7ZbvIBd/gsN/1vf2vpg7//fAbYFUPlzybV44b5b/8U19Pd4STzJYsQJBqegAZIk2qqlNB3J+/85wIJiDVtfqUu1MER5/YGgvg27ktZUDsFEIVZR5lNKIrHGPlhDAtinVDl3ofvwQBDcc99JfmaiRXQzC6S7QH5upu9A35HaHHIFMK1YJbPt7u5OYpTjceYRlMCq1wNk3TONVLzYA4lR9pkYK1L4+wjf6HTFL2F/ETSHJMWJvbda/+FL+Ow89OhrMfdt8xZe2E66CY1bP3ld3iUx2Bl56bgOVS4L1KE6To2zave6ps8p3SlUNzK+UydimlYUP30y62zICjNtu739Dka6rHoTnCsL1p6VWPl3O5qdmDoc3AfoYBHyUMI5DU0sHEhzYXLCSx8oAlbT8UF01spi6AMrmYe21th+QzfcAJmkqDCXo5itzTNSTWXn1YWHhxiBhz7KN5e8+49BgDeKPV9lFYAdKqDq8sepdQPFpbiSj9oT+MoTt4DXF24NA==";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework's onCreate has to run before initView calls setContentView and
        // findViewById.
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
    }

    private void initView() {
        // Portrait is locked before the layout is inflated, so the first layout pass already uses
        // the portrait orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_maintest);
        // All six buttons share this activity as their listener, so each id registered here needs
        // a matching case in onClick; an id without one would click with no effect.
        findViewById(R.id.btn_identity_verify).setOnClickListener(this);
        findViewById(R.id.btn_ocr_front).setOnClickListener(this);
        findViewById(R.id.btn_ocr_back).setOnClickListener(this);
        findViewById(R.id.btn_live).setOnClickListener(this);
        findViewById(R.id.btn_ocr_all).setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
    }

    /**
     * Reads the signing certificates of the package named by the given context and logs the first
     * one in the character form returned by toCharsString. Any failure, such as an unknown package
     * name or an empty signature array, is caught and only logged.
     */
    public void getSignature(Context mContext) {
        Log.i("get signature start", "get signature start");
        try {
            String packageName = mContext.getPackageName();
            // The package manager comes from the activity, while the package name comes from the
            // parameter, which shadows the mContext field.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            String sign = packageInfo.signatures[0].toCharsString();
            Log.i("get signature", sign);
        } catch (Exception e) {
            Log.i("get signature Exception", "get signature Exception " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Picks the flow by the id of the clicked view; an id with no case falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.btn_identity_verify:
                // This verification call passes the title, placeholder user fields, an empty
                // string and the integer 3 unchanged; the outcome arrives only through openFinish.
                IdentityVerifyController.getInstance(getApplication(), "mUsfCWEoxo9NxG1PDiMcllp12XYqVZP2EJFV3KFo2MdwC6ifezwAdojuWsIMyedK86DoLOITSC48fOy7VMFarX37spLWiS6E4DbM3yzbDki1XgSUpD2XkDqeDalrPulMN+t9npPAP1o9+ctqfI6pGEzQTZsnXxvRc7TT2gnmpO3daj1+HZRuS/nEyCZIL7kPrYrrmKqdZGyiAZ3SJjtdhpnwH7u74GI0grfM4bauhS0p54PqjVGasnWHDICUNN6/6MoKlFmiPNGWPPArGfC+x+5HGMaa2wg8KijW8Lg1wWCKZwfgDdA/gmvlbwX3yDJ/QnCNDxShIO5naSM6evRgnOBSJFyiTSf/ySh9O4vZTKXBuvK3OXZTr1/mPsq2uYH50W22qKdOk47az7IqYH/rtdkJwvFtBikbxcJYYw3zQxuEDz31EgrbffJ7a848gESw0049Zu4azkdhdCbX8/bpQaYr0L89EyNIei58lR6LRVCfBlznAjpN8sZwqdbH0rhjm8A62HX6p0OBncUkmbevNnmjbh2fG4vSkEMzVpRWh+0KS9PJcOYyhUoUoM/I2NoosfLEWgNMVRnN2FfDMlK1fidc3v1NINoE3ME5wtF91puDl+evWSajEeBwB/6D1GetZvRRO9mJAGrrixFmr5xJrPbP3bqLOU8+4VdvWxmX35DmKbSZWqv/+zJERb9QXdeXtvZ713NGE8qzB6ZIKHP7VELKiKntMPavBJirrSrxVVzorU8nQKKRT+LRXg+6eYOwhFe5PmOtjJ8jnyXP/dpWlTfalrqmhcxppquL4tXlqdk2nYbAPfIV9Hx9tVDopJ6pcMU5ZXeHMXvg+LzTVvBer+JH829ceERao6QWQiBqkoxt9Be31oLdNGFhAQ7DBbhO2hU/x8B+E7adobqqt1X1OHK4eZ9MPaNl2wLCKiPne+jZpYPLwcwyUlZ6xF81lUXh8fEdbVqZn9018vg8s8AKNf6BCUEAYoVjLl5uFBt0RvkBvTJCej8TpM/Y7A1ydkQBXd8dgV8wa4YHtm+kM3ghXZiCqQDMUwXYoLQ4Rt15lLI+hauh5cM/+JCCrJE/jWfc76KQMsrj2d1I94ZOm3DK1kjkHnWHnymWOjTK8vWtybRVfvoby2ysAxBpUzZnDNOxXsQ4m7ceazODocQj1g1HzFaLBoNBSjYkxz6YYX8akuLnlztpVjwGxAWru1qB/dSZTi6wi0BXPEVL3oJuujg8x2BuQJWDBQhY/VfbJ7e/esh4cvo1C+bzf/UjcI2oMQ5z0RLLQXeg3IIP414Lm3faNTga/P4Qt3EQh3i8pJ2kEGpVf2i/Ht38cD5b/4LNnzlGmgyB9+qZvh3JszyjcnqbOxJJfi0g1tDBk8dMxJHqoAVA+GbxSDbEYngFpr+9g4gBdL4bX2tn8KPgFcphcQ8v4zs4lHmO10e9Nlp40T69KWGLYg3xd0s6sTEUNsLfV1pqKuiD4GxqRd3h0wPRu9d0rxNSyEkll6ylcB8UZ+6oshzHc8I0sgIsllLj3MKpv8+ghZO4wfkurTcIEEkv0ftJnmgxJ215/dYAuOcfi7U19YyUqKf3SOgNMUpXb7I+Qvt87uOcEBT5GWCQiNIdnUo9hjvZYamKDVDTtCpEM2M4WIYl7J53pL6Xw3HIp6FLqNX0vLJg/jPyE8aXh2jOYxjg5iJR0XtLd4qrTyhZvWclfzNlmrd+HdScmvOv5ug2wJRAc73WtcpKeREZEUz/fYj3SvnuBpN41iXCBTcWQYQeb2XywneaKrXUMWJ8XT1szkVE8iSPQhsLFV8Fk0r/kGwcbfCKYT/QS7HHAHJDDdZqpXNZvgebvCvSZ/tQ81mvHLCgxRogk6eAunPpRyhmaBtfMVeO2lSox3jxgA0/enURY+jXNkhdp7feKNawGSLk5CE5TZ8ynSykZiQRPgWfOqjUNWYbZ5RGmAkq0GexlxFHhc9XSzHRJYv3YA8gyE1RNmHBTG9eRN2RFtQBRz1W0w3Ir3kR4gVnCo3XyZTsL4ruJm1qTtt2J7xaUWEBN3nQfya9S79O0OHfCStm/vx/ARibLAn3rvUa/SZUG4tlZwpNICnbrPPxLHsRGFFTQkPDm4jQYWfRH6lJU1Y93J9Pvoj5Q9cjOuK63dmlt2omdaa2RTeWYmnhxmyWX58or+gwiWTpdapqebQpAjO5RLNm1Bxnke5lckn3GpeV97ubQJpD1r8TtB/fc55Bwg9yLXv+rPFy+oT29hl+JPiRSAawTbGZrUIr8IpXoTYP+bpFhwHRx2sv3QY/yBU7E7t9Qwof7jnUjkGV+NuAj37RjgFnug8IZI74SSiKLXMa9S2TYEC4sDCWZo4OUKjQA6SE2y2YOqcbjRJd6xTzegjmCWKqI4EG59OS1w5g4BkEZuQewq9xzwGnE/NEI/+cfgIHzQUADTYrDd2mz+eejbcda4YVLvihhQnVxmlD+kmdQg224NWAy2HMADfssNqxVZt3fO3R2tRuGjURsqqIRhreRl5LURIBKsTzqM4of/INWqGNluBQqE+LEEk068xRYiByOKjmzWsHeSXFFztmQN+XrwOzWuTe+ocEg1Zzet6144kV0bzU1+bvtqe/rhLhdb9IsND+2HWwqk/9oR5eWygPUtvy84rbrD0pzPZN9R7+OqqXzl2aOa4RYyHx0k51JM8YYDfaSgRRjqyD5Vr9Rw44KJ5pD4CdNuft3esXlm3co1vt0ITxGqv7OEfXZzqGlI/g0g8z0fH+EwVaBJJQWBuDbNmYGuSymHUt2OJQnvygq2/FgR/6jBwOZ3CZNg1J1SSOjjwTboVwHsZbSO4c7HCn44OWQjnPvRiANQ7b3Mr9+p34FczQYf9m3dsdCFtoDV4HDw3N7ff8SGwMdLucBH8pnmjF8tbrWbkXhDVgCfz6KTpfwepH8/9SlefkNuWno7S+n9DyaibDQpIB7Yy5RX6jtj2G525FUDJ/RY/8S8Wn/uhnkalreejybjk2aPi0cdOzNMD1hg5efS3EbRT+yWNW9jMxp8D7IWGMJImffg99ZNMwi3ylHojU25inh6FG173bAGshw5Wv")
                        .startIdentityVerify(mContext, "title", "12313", "13000000000", "", 3, new CcbUploadIDcardHelper.ISignContractResultListener() {
                    @Override
                    public void openFinish(boolean isSuccess, SignContractSJPX03Model model) {
                        // Logs only the comparison indicator from the returned model; isSuccess is
                        // not checked here.
                        MbsLogManager.logD("openFinish" + " " + model.getCmp_Rslt_Ind());
                    }
                });
                break;
            case R.id.btn_ocr_front:
                //清除识别结果缓存
                CcbOcrIntentActivity.OCR_KEY = "";
                // OCR_KEY is static, so the front and back paths share it, and each one resets it
                // before starting its own scan.
                CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                    @Override
                    public void onSuccess(OcrIDCardSideFrontEntity OcrIDCardSideFrontEntity) {
                        //识别成功
                    }
                });
                break;
            case R.id.btn_ocr_back:
                CcbOcrIntentActivity.OCR_KEY = "";
                //清除识别结果缓存
                CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                    @Override
                    public void onSuccess(OcrIDCardSideBackEntity OcrIDCardSideBackEntity) {
                        //识别成功
                    }
                });
                break;
            case R.id.btn_ocr_all:
                // This path calls getInstance with a blank string instead of the key field, then
                // starts the OCR-only verification.
                IdentityVerifyController.getInstance(getApplication(),"").startIdentityVerifyForOCR(mContext, "title", "", new CcbUploadIDcardHelper.ISignContractResultListener() {
                    @Override
                    public void openFinish(boolean isSuccess, SignContractSJPX03Model model) {
                        // Only the success flag is logged, not the model.
                        MbsLogManager.logD("openFinish" + " " + isSuccess);
                    }
                });
                break;
            case R.id.btn_live:
                // The listener supplies the liveness action settings through
                // getInitFaceActionParamBean, ignores success, and leaves failure handling to the
                // default in the base listener.
                FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
                    @Override
                    public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                        IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = new IFaceRecognitionListener.FaceActionParamBean();
                        // actionCount is 3 while selectAction lists four codes, 0 to 3, so the two
                        // values are set independently of each other.
                        faceActionParamBean.actionCount = 3;
                        faceActionParamBean.selectAction = new int[]{0, 2, 1, 3};
                        return faceActionParamBean;
                    }

                    @Override
                    public void success(IFaceRecognitionListener.SuccessResult successResult) {
                    }

                    @Override
                    public void failed(Context context, String code, String msg) {
                        // Calling super keeps whatever default failure handling the base listener
                        // provides.
                        super.failed(context, code, msg);
                    }
                });
                break;
            case R.id.btn_face:
                // Logs the liveness library version before the check starts.
                MbsLogManager.logD("版本号：" + InteractiveLivenessApi.getVersion());
                // Runs in two stages: liveness first, then, only on success, the captured face
                // image is sent with the user fields to startFaceRecognition.
                FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
                    @Override
                    public void success(IFaceRecognitionListener.SuccessResult successResult) {
                        // The image bytes from the liveness result are passed on as they are, with
                        // no check for null or empty.
                        byte[] faceInfoImgByte = successResult.getFaceInfoImgByte();
                        // Unlike the OCR-only path, this call passes the key field to getInstance.
                        IdentityVerifyController.getInstance(getApplication(),key)
                                .startFaceRecognition(mContext, "123", "测试用户", "110101199001010000", "13000000001", faceInfoImgByte, new CcbUploadIDcardHelper.ISignContractResultListener() {
                            @Override
                            public void openFinish(boolean isSuccess, SignContractSJPX03Model model) {
                                MbsLogManager.logD("openFinish" + " " + model.getCmp_Rslt_Ind());
                                // Shows the indicator followed directly by the success flag, so a
                                // result of "1" with true would read as "openFinish 1true".
                                Toast.makeText(CloudAuthenticationActivity.this,"openFinish" + " " + model.getCmp_Rslt_Ind() +isSuccess,Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void failed(Context context, String code, String msg) {
                        // Failure and cancel both defer to the base listener, so this flow adds no
                        // handling of its own.
                        super.failed(context, code, msg);
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                    }
                });
                // The security host is set in the click itself, right after verify is started;
                // startFaceRecognition runs only later, from the success callback.
                CcbAddress.setHostSecurity("https://203.0.113.10:8801");
                break;
        }

    }

}
