package com.app.scc.model

/** The Data object of a waiver reply (ClsWaiverDetails.Data). */
class Data
