package com.eldero.android.hljqss.activity.model

/**
 * amount is held as text; nothing here checks it is numeric.
 */
data class GetOrderInfo(
    var appid:String="",//  应用ID
    var subject:String="",//  商品名称
    var body:String="",//  商品描述
    var orderid:String="",//  订单号
    var amount:String="" //  订单金额
)
