/*
 * Holds one record combining a nested Data payload and a ClsWaiversPrimaryKeyId with paging
 * counters, status flags, a message, a token and user and company ids.
 */
package com.app.scc.model

/**
 * All properties are read-only and non-nullable, so the Any-typed ones take any value except null.
 */
data class ClsWaiverDetails(
    val AppointmentDate: Any,
    val AttachmentUrl: Any,
    val CompanyId: Int,
    val ConcatIds: String,
    val ConcatIds2: String,
    val CurrentPage: Int,
    val Data: Data,
    val Email: Any,
    val Expired: Boolean,
    val HasNextPage: Boolean,
    val InvoiceId: Any,
    val IsDefaultEmailBlank: Any,
    val IsPasswordChanged: Boolean,
    val IsSucess: Any,
    val JobId: Any,
    val MailCount: Int,
    val MailType: Any,
    val Message: String,
    val NextPage: Int,
    val PrimaryKeyId: ClsWaiversPrimaryKeyId,
    val ReceivedPaymentId: Any,
    val RowIndex: Int,
    val Status: Boolean,
    val TimeZoneId: Any,
    val Token: String,
    val TotalRecords: Int,
    val TransactionNumber: Any,
    val UserId: Int,
    val VersionCode: Int
)
