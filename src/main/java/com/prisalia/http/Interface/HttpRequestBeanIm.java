/*
 * Concrete request bean that holds parameters and files and turns the parameters into a signed
 * query URL. Parameters are joined as key=value pairs separated by &. The signature is a Digest
 * over the key-sorted pairs followed by &key= and the merchant key, while the URL itself carries
 * URL-encoded values in unsorted order. checkSign repeats the same signing over a response JSON
 * object so that a response can be verified by the same rules.
 */
package com.prisalia.http.Interface;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.prisalia.http.HttpRequestBean;
import com.prisalia.security.Digest;
import com.prisalia.sicpaysdk.MerchantParams;
import com.prisalia.utils.NotesUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class HttpRequestBeanIm implements HttpRequestBean {
    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";
    public String charset = "UTF-8";
    public String method = METHOD_POST;
    public Map<String, File> files = new HashMap<String, File>();
    public ContentValues params = new ContentValues();
    public String interfaceName;
    public String url = "https://epay.sdk.example/";

    public HttpRequestBeanIm() {


    }

    public HttpRequestBeanIm(String url, String interfaceName) {
        this(interfaceName);
        this.url = url;
    }

    public HttpRequestBeanIm(String interfaceName) {
        setInterfaceName(interfaceName);//设置请求接口
    }

    public HttpRequestBeanIm(String url, String interfaceName, String charset) {
        this(url, interfaceName);
        this.charset = charset;
    }


    public byte[][] bytess;

    @Override
    public HttpRequestBean addParams(String name, String value) {
        params.put(name, value);//集合中添加参数
        return this;
    }


    @Override
    public HttpRequestBean addAllParams(ContentValues params) {
        this.params.putAll(params);
        return this;
    }

    public String signatureParams() {
        // Passes the string UTF-8 as the second argument, which signatureParams appends as the
        // key= value, and signs the unsorted pairs.
        return signatureParams(paramsToString(), "UTF-8");
    }

    public String paramsToString() {
        if (params == null) {//非空判断
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();//参数key集合 名称集合


        // Pairs follow the key set's iteration order, not sorted; a pair whose key or value is
        // empty or null is left out.
        for (String key : keySet) {//迭代集合
            String value = params.getAsString(key);//获取value

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {//非空判断
                sb.append(key).append("=");//添加key，value 用等号拼接在一起
                sb.append(value).append("&");
            }
        }
        // Drops the trailing separator: a=1&b=2& becomes a=1&b=2.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());//删除最后一个添加上的&符号
        }
        String result = sb.toString();
        sb.delete(0, sb.length());
        return result;
    }


    public String paramsToStringSort() {//同上
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();
        List<String> list = new ArrayList<String>(keySet);
        // String.compareTo orders keys by UTF-16 code unit, so uppercase keys come before
        // lowercase ones, e.g. Z before a.
        Collections.sort(list, new Comparator<String>() {//按key排序
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        for (String key : list) {
            String value = params.getAsString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // A key parameter is never signed as a pair; its value is stored as the merchant
                // key instead, which getRequestUrl then reads for the signature.
                if ("key".equals(key)) {
                    MerchantParams.setMerchantKey(null, value);//设置渠道标识
                    continue;
                }
                sb.append(key).append("=");
                sb.append(value).append("&");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        String result = sb.toString();
        sb.delete(0, sb.length());
        return result;
    }

    //使用url编码对参数转化为字符串
    public String paramsToStringURLEncoding() {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();
        try {
            for (String key : keySet) {
                // Values are encoded as UTF-8 but keys are appended as they are; the key entry and
                // null values are skipped, the same pairs the sorted string leaves out.
                if ("key".equals(key) || params.getAsString(key) == null)//剔除key及空值
                    continue;
                String value = URLEncoder.encode(params.getAsString(key), "UTF-8");//获取参数value
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    sb.append(key).append("=");
                    sb.append(value).append("&");
                }
            }
        } catch (UnsupportedEncodingException e) {


        }
        // If encoding throws, the pairs built so far are still used, and the trailing & is removed
        // as above.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());//删除最后一个添加上的&符号
        }
        String result = sb.toString();
        sb.delete(0, sb.length());
        return result;
    }

    //签名
    public static String signatureParams(String paramsString, String charset) {
        // An empty input or key yields an empty string, as does any exception from Digest.encode,
        // so callers treat an empty result as no signature.
        if (!TextUtils.isEmpty(paramsString) && !TextUtils.isEmpty(charset)) {
            NotesUtil.log("签名前：" + paramsString);
            // The second argument is appended as the key= value: pairs a=1 with key K give
            // a=1&key=K, which is then digested.
            String format = String.format("%s&key=%s", paramsString, charset);
            try {
                paramsString = Digest.encode(format, 4);//摘要信息生成sign 签名
                NotesUtil.log("签名后：" + paramsString);
                return paramsString;
            } catch (Exception e) {
            }

        }
        return "";
    }


    // A null object counts as valid. Otherwise keys are sorted, the sign value is set aside, empty
    // values are dropped, and the rest are joined and signed the same way as a request; e.g. {b:2,
    // a:1, sign:S} signs a=1&b=2&key=K and compares the digest with S.
    public static boolean checkSign(JSONObject obj, String charset) {
        if (obj == null) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> keySet = obj.keys();

        List<String> list = new ArrayList<String>();
        while (keySet.hasNext()) {
            list.add(keySet.next());
        }
        Collections.sort(list, new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        String sign = "";
        for (String key : list) {
            String value = obj.optString(key);

            if ("sign".equals(key)) {
                sign = value;
                continue;
            }

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append(key).append("=");
            sb.append(value).append("&");
        }

        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        String result = sb.toString();
        sb.delete(0, sb.length());

        String value = signatureParams(result, charset);
        return value.equals(sign);
    }

    public String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        // paramsToStringSort runs before getMerchantKey is evaluated, so a key parameter in params
        // is already stored when the merchant key is read.
        String signString = signatureParams(paramsToStringSort(), MerchantParams.getMerchantKey(null));

        // Example: params a=1 and b=x y give url plus interfaceName, then ?b=x+y&a=1&sign=... with
        // pairs in key-set order, while the signature covers a=1&b=x y&key=K.
        sb.append(url).append(interfaceName).append("?");
        sb.append(paramsToStringURLEncoding());
        // With no signable pairs the signature is empty and no sign parameter is added.
        if (!TextUtils.isEmpty(signString)) {
            sb.append("&sign=").append(signString);
        }
        String result = sb.toString();
        sb.delete(0, sb.length());
        NotesUtil.log("requestUrl:", result);
        return result;
    }

    @Override
    public String toString() {
        // Each call re-signs, logs the URL and may update the merchant key through
        // paramsToStringSort.
        return getRequestUrl();
    }


    public static void log(String msg, String stringResponse) {
        Log.i(msg, stringResponse);

    }

    public static String buildString(Object... args) {
        StringBuffer sb = new StringBuffer();
        for (Object object : args) {
            sb.append(object);
        }
        return sb.toString();
    }

    @Override
    public void setInterfaceName(String interfaceName) {
        // Null or empty names become an empty string, so the base URL is then followed directly by
        // ?.
        if (!TextUtils.isEmpty(interfaceName)) {
            this.interfaceName = interfaceName;
        } else {
            this.interfaceName = "";
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getInterfaceName() {
        return interfaceName;
    }

    @Override
    public HttpRequestBean addFile(String params, File file) {
        // A repeated name replaces the earlier file.
        files.put(params, file);
        return this;
    }

    @Override
    public void progress(int progress) {

    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public ContentValues getParams() {
        return params;
    }

    @Override
    public Map<String, File> getFiles() {
        return files;
    }

}
