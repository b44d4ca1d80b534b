package com.example.haliyakbank.network

interface HaliyakTransferService
