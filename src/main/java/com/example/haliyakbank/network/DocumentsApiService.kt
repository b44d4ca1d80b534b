package com.example.haliyakbank.network

interface DocumentsApiService
