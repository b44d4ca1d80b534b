package com.example.haliyakbank.network

interface CardOrderApiService
