package com.soldeno.resident.push

data class PushData(val items: List<PushDataEntity>)
