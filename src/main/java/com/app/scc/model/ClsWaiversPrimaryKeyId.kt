package com.app.scc.model

/** The PrimaryKeyId object of a waiver reply (ClsWaiverDetails.PrimaryKeyId). */
class ClsWaiversPrimaryKeyId
