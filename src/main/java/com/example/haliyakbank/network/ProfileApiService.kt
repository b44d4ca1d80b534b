package com.example.haliyakbank.network

interface ProfileApiService
