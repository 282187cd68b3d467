// Stand-in for the maker's online music catalogue (com.shineyie.android.oss, not served): a category.
package com.shineyie.android.oss.entity

class MsCategoryItem(val id: Int, val res_type_name: String?, val bannerUrl: String?)
