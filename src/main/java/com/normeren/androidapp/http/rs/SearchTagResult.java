/*
 * Typed server reply whose payload is a ResultList container of Tag items.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Tag;

public class SearchTagResult extends Result<ResultList<Tag>> {

}
