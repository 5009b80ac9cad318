package app.billing

import com.android.billingclient.api.Purchase

/** The product of a purchase (the Play Billing library served here names them in a list). */
internal val Purchase.sku: String?
    get() = skus.firstOrNull()
