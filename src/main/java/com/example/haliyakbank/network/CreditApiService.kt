package com.example.haliyakbank.network

interface CreditApiService
