package com.evsanor.pressreader.android.iap

/**
 * One parameter of a store product as the get-issues reply lists it: a child element of the product
 * (its tag is the key, its text the value), e.g. priority, bundletitle, bundledescription.
 */
data class ProductParameter(val key: String, val value: String?)
