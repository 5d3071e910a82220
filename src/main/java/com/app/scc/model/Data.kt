package com.app.scc.model

/** The Data object of a waiver reply (ClsWaiverDetails.Data): the waiver to sign. */
class Data(
    val WaiverId: Int,
    val WaiverText: String?
)
