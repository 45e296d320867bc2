package com.normeren.androidapp.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，由 resultStatus={…};memo={…};result={…} 形式的字符串解析而来
 */
public class PayResult {

	/** key={value}, where value runs up to the "};" that starts the next key, or to the end. */
	private static final Pattern ENTRY = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// A null string leaves both fields null.
		if (rawResult == null) {
			return;
		}
		Matcher matcher = ENTRY.matcher(rawResult);
		// Keys other than resultStatus and result, memo among them, are skipped. A repeated key
		// keeps its last value; for example, "result={a};result={b}" gives "b".
		while (matcher.find()) {
			if ("resultStatus".equals(matcher.group(1))) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(matcher.group(1))) {
				result = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
