/*
 * Base for parsers that read a JSON array into Product objects, with a shared helper that formats
 * selling points as a bullet list.
 */
package com.norsazo.product;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public abstract class ProductParser {

	public abstract List<Product> readProductsArray(JsonReader in) throws IOException;

	protected String createBenefitsString(Collection<String> sellingPoints) {
		StringBuilder sb = new StringBuilder();

		if(sellingPoints != null && sellingPoints.size() > 0) {
			for(String point : sellingPoints) {
				if(sb.length() > 0) {
					sb.append("\n");
				}
				// ["a ", "b"] yields " • a\n • b", while null or empty input yields "".
				sb.append(" \u2022 ").append(point.trim());
			}
		}

		return sb.toString();
	}
}
