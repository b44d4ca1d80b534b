package com.example.haliyakbank.network

interface TransactionsApiService
