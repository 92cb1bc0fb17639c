/*
 * Parses a response body into a JSON object and decides success: a body of digits only is taken as
 * an error code, and anything else must parse as JSON, pass the signature check against the
 * merchant key, and carry resp_code 00. The internal code field uses 0 for success and 1 for
 * failure, separate from responseCode, which keeps the server's code.
 */
package com.prisalia.http.Interface;

import android.text.TextUtils;

import com.prisalia.http.HttpResponseBean;
import com.prisalia.sicpaysdk.MerchantParams;
import com.prisalia.utils.NotesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class HttpResponseBeanIm implements HttpResponseBean {
	public final static String FAIL_CODE = "1";
	public final static String SUCCESS_CODE = "0";
	protected String message;
	protected String code ;
	protected JSONObject responseData;
	protected boolean isSuccess = false;
	protected String responseCode;

	@Override
	public void init(InputStream inputStream) {
		init(getStreamString(inputStream));
	}
	@Override
	public void init(String responseStr) {
		try {
			NotesUtil.log("responseStr:", responseStr);
			// Reset first so a reused bean never keeps an earlier result; if parsing fails,
			// responseData stays this empty object.
			responseData = new JSONObject();
			isSuccess = false;
			// Example: a body of 1234 sets message and responseCode to 1234 with isSuccess false;
			// an empty body fails JSON parsing and lands in the catch with the exception message.
			if (!TextUtils.isEmpty(responseStr) && TextUtils.isDigitsOnly(responseStr)) {
				message = responseStr;
				code = FAIL_CODE;
				responseCode = responseStr;
			} else {
				responseData = new JSONObject(responseStr);
				checkResponse();
			}
		} catch (Exception e) {
			code = FAIL_CODE;
			isSuccess = false;
			message = e.getMessage();
		}
	}

	public void checkResponse(){

		// The do/while(true) runs once; each break ends the checks at the first failure.
		do{
			if(responseData == null){
				setSuccess(false, "response is empty");
				break;
			}

			if(!HttpRequestBeanIm.checkSign(responseData, MerchantParams.getMerchantKey(null))){
				setSuccess(false, "sign error");
				break;
			}

			responseCode = responseData.optString("resp_code");
			message = responseData.optString("resp_desc");

			// Only resp_code 00 counts as success; resp_desc becomes the message either way.
			if("00".equals(responseCode)){
				code = SUCCESS_CODE;
				setSuccess(true, message);
			}else{
				setSuccess(false, message);
			}
			break;
		}while(true);
	}

    /**
     * Lines are joined without their terminators, so two lines a and b read as ab; a null stream
     * or a read error gives an empty string.
     */
    public static String getStreamString(InputStream inputStream) {
        try {
            if(inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                }
                return buffer.toString();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
	@Override
	public void progress(int progress) {
	}

	@Override
	public String getResponseMessage() {		return message;	}
	@Override
	public JSONObject getResponseData() {		return responseData;	}
	@Override
	public String getResponseCode() {return responseCode ;}
    @Override
    public boolean isSuccess() {
        return isSuccess;
    }
    protected void setSuccess(boolean success,String message) {
		this.message = message;
		code = success ? SUCCESS_CODE : FAIL_CODE;
        isSuccess = success;
    }
	@Override
	public int totalCount() {
		return 0;
	}
}
