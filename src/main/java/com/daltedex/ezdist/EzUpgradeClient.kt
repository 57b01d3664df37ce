package com.daltedex.ezdist

/**
 * The in-app upgrade SDK: keeps the account token its upgrade checks are made with.
 */
object EzUpgradeClient {
    var token: String = ""
}
