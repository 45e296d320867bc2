package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Chunk;

/**
 * 首页分段
 *
 */

public class ChunkResult extends Result<Chunk> {
}
