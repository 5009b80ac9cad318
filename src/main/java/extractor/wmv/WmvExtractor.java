/*
 * Demuxes ASF (WMV) files through a state field that read() advances: state 1 picks the video and
 * audio stream properties and the file properties out of the header, and state 2 skips the header
 * and registers tracks. State 3 walks top-level objects to the data object, jumps past its packets
 * to parse an index into seekTable, then asks the player to seek back to the first packet; state 4
 * reads one packet per call. Payload fragments collect in videoBuffer and audioBuffer until a
 * media object is complete, then go to TrackSender or AudioSender. The extractor is its own
 * SeekMap, published once after the index scan so the table is already filled.
 */
package extractor.wmv;

import android.net.Uri;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.extractor.Extractor;
import extractor.ExtractorDefaults;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

import java.io.IOException;
import java.util.Vector;

import seek.SeekTable;
import app.util.Logger2;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class WmvExtractor implements j3.PlayerExtractor, SeekMap {

    private static final String TAG = "WmvExtractor";

    public ExtractorOutput output;
    /**
     * 1 header parsing, 2 track setup, 3 object scan, 4 packets; any other value makes read()
     * throw.
     */
    public int state;
    public Device header;
    public EncryptHelper fileProperties;
    public Mp4Probe videoStream;
    public Mp4Probe audioStream;
    /**
     * Track ids passed to output.track(), not the ASF stream numbers found in packets.
     */
    public int videoTrackId = 2;
    public int audioTrackId = 1;
    /**
     * ASF stream numbers that readPayload matches against each payload's low seven bits.
     */
    public int videoStreamId;
    public int audioStreamId;

    /**
     * Holds playDuration less the preroll scaled by 1000, used both as the reported duration and
     * as the sample timestamp cap.
     */
    public long startTimeUs;
    /**
     * Maps a two-bit length-type code to a field width in bytes; for lengthTypeFlags 0x40, (0x40
     * >> 5) & 3 = 2 picks a 2-byte packet length.
     */
    public int[] sizeTable = {0, 1, 2, 4};
    /**
     * Video samples are held back until a keyframe payload of the video stream has been seen;
     * seek() does not clear it.
     */
    public boolean videoKeyFrameFound;
    /**
     * Starts as the header object's size and grows by each object skipped before the data object,
     * so it ends as the data object's offset; its first packet sits 50 bytes further on.
     */
    public long dataOffset;
    public long dataObjectSize;
    public long dataEndPosition;
    public int packetSize;
    public long packetCount;
    public JsonIndexParser simpleIndex;
    public CacheHelper index;
    public SeekTable seekTable = new SeekTable();
    public TrackSender videoSender;
    public AudioSender audioSender;
    /**
     * Makes readPacket jump from position 0 over header and data object header, both on the first
     * read and after a seek to 0.
     */
    public boolean seekPending = true;
    public int seekIndex;
    /**
     * Caps the index scan at two objects.
     */
    public int index_attempt;
    /**
     * Assembles one media object from payload fragments placed at their offsets.
     */
    public ParsableByteArray videoBuffer;
    public ParsableByteArray audioBuffer;
    public boolean started;

    @Override
    public void resetTrackBuffers() {
        ExtractorDefaults.resetTrackBuffers(this);
    }

    @Override
    public boolean isSeekable() {
        // Reported even without an index; getSeekPoints then falls back to position 0.
        return true;
    }

    /**
     * Called only after the index scan, so the player never sees an empty table that is filled
     * later.
     */
    public final void ensureStarted() {
        if (!started) {
            output.seekMap(this);
            started = true;
        }
    }

    public int getIndexLoadState() {
        return ExtractorDefaults.getIndexLoadState(this);
    }

    @Override
    public long getDurationUs() {
        // Returns the duration computed in parseHeader.
        return startTimeUs;
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        Logger2.debug(TAG, "init....");
        this.output = extractorOutput;
    }

    @Override
    public void seek(long position, long timeUs) {
        // drop partially filled media objects from the previous position
        videoBuffer = null;
        audioBuffer = null;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        //read WMV header
        byte[] tmp = new byte[16];

        PlayerConfig.peekGuid(input, tmp);
        // Setting state here is what lets read() start: the initial 0 would hit its default case
        // and throw.
        state = 1;

        if (PlayerConfig.guidEquals(tmp, PlayerConfig.HEADER_OBJECT_GUID)) {
            return true;
        } else {
            return false;
        }


    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long l) {
        SeekTable seekTable = this.seekTable;
        // Without a table the only point is the file start, and seekPending makes readPacket skip
        // the headers from there.
        if (seekTable == null || seekTable.timesUs == null || seekTable.positions == null) {
            seekPending = true;
            return new SeekMap.SeekPoints(new SeekPoint(0, 0));
        }
        int length = seekTable.timesUs.length;
        // Floor search: with timesUs {0, 1s, 2s}, a request for 1.5s gives index 1; since 1s is
        // before 1.5s and not last, the pair (1s, 2s) is returned, while 2.5s lands on the last
        // entry and returns one point.
        seekIndex = findSeekIndex(l);
        SeekPoint seekPoint = new SeekPoint(seekTable.timesUs[seekIndex], seekTable.positions[seekIndex]);
        if (seekPoint.timeUs < l && seekIndex != length - 1) {
            SeekPoint seekPoint2 = new SeekPoint(seekTable.timesUs[seekIndex + 1], seekTable.positions[seekIndex + 1]);
            return new SeekMap.SeekPoints(seekPoint,seekPoint2);
        }
        return new SeekMap.SeekPoints(seekPoint);


    }

    public String h(long l) {
        return ExtractorDefaults.d(this, l);
    }

    @Override
    public void i() {
        ExtractorDefaults.f(this);
    }

    @Override
    public void l(int trackId, int id3Offset) {
        ExtractorDefaults.e(this, trackId, id3Offset);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        // Cases either continue the loop or return a result: 0 keep reading, 1 seek to
        // positionHolder, -1 end of input.
        while (true) {
            switch (state) {
                case 1:
                    parseHeader(input);
                    continue;
                case 2:
                    if (initTracks(input)) {
                        return 0;
                    } else {
                        // State 3 loops here once per object until the data object is reached.
                        continue;
                    }
                case 3:
                    if (readHeaderObject(input)) {
                        // Back to the first data packet once the index behind the data was read.
                        positionHolder.position = dataOffset + 50L;
                        return 1;
                    } else {
                        continue;
                    }
                case 4:
                    return this.readPacket(input);

                default:
                    throw new IllegalStateException();


            }
        }
    }

    public boolean isEncrypted() {
        Logger2.debug(TAG, "isEncrypt....");
        return false;
    }

    @Override
    public void release() {
        Logger2.debug(TAG, "release....");
    }


    /**
     * The byte is sign-extended first, but the mask keeps one bit: 0x85 shifted by 7 gives -1, and
     * & 1 gives 1.
     */
    public int getBit(byte value, int bit) {
        return value >> bit & 1;
    }

    /**
     * Largest index whose time is at most positionUs, clamped to 0 when the request comes before
     * the first entry.
     */
    public final int findSeekIndex(long positionUs) {
        return Util.binarySearchFloor(seekTable.timesUs, positionUs, true, true);
    }

    public final void parseHeader(ExtractorInput extractorInput) throws IOException {

        // Works by peeking: steps over the 16-byte GUID to the header object's 64-bit size, which
        // becomes the first value of dataOffset.
        extractorInput.advancePeekPosition(16);
        dataOffset = PlayerConfig.peekLong(extractorInput);
        header = new Device(dataOffset, 1);
        header.parse(extractorInput);

        if (header != null && header.objects != null && header.objects.size() > 0) {

            if (header != null && header.objects != null && header.objects.size() > 0) {

                HeaderObject headerObject;
                Vector<HeaderObject> headerObjectList = header.objects;
                // Stops at the first null entry; a later stream of the same type replaces an
                // earlier one.
                for (int i = 0; i < headerObjectList.size() && (headerObject = headerObjectList.get(i)) != null; ++i) {
                    if (headerObject instanceof Mp4Probe) {
                        Mp4Probe mp4Probe = (Mp4Probe) headerObject;
                        if (mp4Probe.streamType.equals("Video")) {
                            videoStream = mp4Probe;
                        } else if (mp4Probe.streamType.equals("Audio")) {
                            audioStream = mp4Probe;
                        }
                    } else if (headerObject instanceof EncryptHelper) {
                        fileProperties = (EncryptHelper) headerObject;
                        startTimeUs = fileProperties.playDuration - fileProperties.preroll * 1000L;
                    }
                }

            }
        }
        // Moves on even when nothing was found, leaving both streams null and no tracks.
        state = 2;
    }

    public final boolean initTracks(ExtractorInput input) throws IOException {
        // Consumes the whole header object from the read position, so the next object starts here.
        input.skipFully((int) header.size, true);
        if (videoStream != null) {
            videoStreamId = videoStream.streamNumber;
            // Track type 2 is video and 1 is audio; a track exists only for a stream found in the
            // header.
            videoSender = new TrackSender(videoStream, output.track(videoTrackId, 2), null, startTimeUs);
        }
        if (audioStream != null) {
            audioStreamId = audioStream.streamNumber;
            audioSender = new AudioSender(audioStream, output.track(audioTrackId, 1), null, startTimeUs);
        }
        output.endTracks();
        state = 3;
        // Always true, so read() returns 0 once after track setup.
        return true;
    }

    public final boolean readHeaderObject(ExtractorInput input) throws IOException {
        // 50 bytes is the data object header: GUID 16, size 8, file id 16, packet count 8,
        // reserved 2, matching the reads below.
        ParsableByteArray buffer = new ParsableByteArray(50);
        input.readFully(buffer.getData(), 0, 50, false);
        byte[] headeId = new byte[16];
        buffer.readBytes(headeId, 0, 16);

        if (PlayerConfig.guidEquals(headeId, PlayerConfig.DATA_OBJECT_GUID)) {
            packetSize = 0;
            if (header != null && header.objects != null && header.objects.size() > 0) {
                for (int i = 0; i < header.objects.size(); ++i) {
                    HeaderObject headerObject = header.getObject(i);
                    // The last File Properties object wins; packetSize stays 0 if there is none,
                    // which readPacket rejects.
                    if (headerObject.getName().equals("File Properties")) {
                        packetSize = ((EncryptHelper) headerObject).packetSize;
                    }
                }
            }

            dataObjectSize = buffer.readLittleEndianLong();
            // Absolute end of the packets, since dataOffset is where the data object starts.
            dataEndPosition = dataObjectSize + dataOffset;
            Logger2.debug(TAG, "dataObjectSize = " + dataObjectSize);
            buffer.skipBytes(16);
            packetCount = buffer.readLittleEndianLong();
            Logger2.debug(TAG, "nPackets = " + packetCount);
            buffer.skipBytes(2);

            // move to the end of the data object, where the index objects follow
            skipLong(input, dataObjectSize - 50L);

            parseIndex(input);
            ensureStarted();
            state = 4;

            return true;
        } else {
            // step over an object that comes before the data object
            long objectSize = buffer.readLittleEndianLong();
            // 50 bytes were already read, so an object here must be at least that long.
            skipLong(input, objectSize - 50L);
            dataOffset += objectSize;
            return false;
        }
    }

    public final void parseIndex(ExtractorInput extractorInput) throws IOException {
        // With an unknown length getLength returns -1, so the check holds and no index is read.
        if (extractorInput.getPosition() >= extractorInput.getLength()) {
            return;
        }

        byte[] tmp = new byte[16];

        // Each pass reads one object and recurses, so at most two are examined; the recursion also
        // ends once readGuid reports failure.
        if (index_attempt < 2 && PlayerConfig.readGuid(extractorInput, tmp)) {
            if (PlayerConfig.guidEquals(tmp, PlayerConfig.SIMPLE_INDEX_OBJECT_GUID)) {
                long simpleIndexLength = PlayerConfig.readLong(extractorInput);
                Logger2.debug(TAG, "simpleIndexLength = " + simpleIndexLength);
                simpleIndex = new JsonIndexParser(simpleIndexLength, 1);
                simpleIndex.parse(extractorInput);
                // Only the first index that fills the table is used.
                if (seekTable.positions == null && seekTable.timesUs == null) {
                    seekTable.positions = new long[simpleIndex.entries.size()];
                    seekTable.timesUs = new long[simpleIndex.entries.size()];
                    for (int i = 0; i < simpleIndex.entries.size(); ++i) {
                        // Entry packet numbers become byte offsets: packet 10 with packetSize 3200
                        // and header size 5000 gives 32000 + 5000 + 50 = 37050.
                        seekTable.positions[i] = simpleIndex.entries.get(i).packetNumber * packetSize + header.size + 50L;
                        // timeInterval is treated as seconds: entry 3 with an interval of 1 maps
                        // to 3,000,000 µs.
                        seekTable.timesUs[i] = (long) (i * simpleIndex.timeInterval * 1000L * 1000L);
                    }

                }

                Logger2.debug(TAG, "simpleindex parse success");
            } else if (PlayerConfig.guidEquals(tmp, PlayerConfig.INDEX_OBJECT_GUID)) {
                long indexLength = PlayerConfig.readLong(extractorInput);
                index = new CacheHelper(indexLength, 1);
                index.parse(extractorInput);
                if (index.blocks != null
                        && index.blocks.get(0) != null
                        && index.blocks.get(0).entries != null) {
                    if (seekTable.positions == null && seekTable.timesUs == null) {
                        seekTable.positions = new long[index.blocks.get(0).entries.length];
                        seekTable.timesUs = new long[index.blocks.get(0).entries.length];
                        for (int i = 0; i < index.blocks.get(0).entries.length; ++i) {
                            // Only block 0 is used; each entry's first value is offset by the
                            // header and data object header, and entries are one second apart.
                            seekTable.positions[i] = index.blocks.get(0).entries[i][0] + header.size + 50L;
                            seekTable.timesUs[i] = i * 1000L * 1000L;
                        }
                    }
                }
                Logger2.debug(TAG, "index parse success");
            }
            index_attempt++;
            parseIndex(extractorInput);

        }

    }

    public final int readPacket(ExtractorInput input) throws IOException {
        // Stops at the end of the data object, or below when a whole packet would no longer fit
        // before it.
        if (dataEndPosition > 0 && input.getPosition() >= dataEndPosition) {
            return -1;
        }

        // check len
        if (input.getPosition() + packetSize > dataEndPosition) {
            return -1;
        }
        if (seekPending) {
            seekPending = false;
            // Position 0 means a read from the file start, so the headers are skipped to the first
            // packet.
            if (input.getPosition() == 0L) {
                int dataObjectOffset = (int) (dataOffset + 50L);
                input.skipFully(dataObjectOffset, true);
            }
        }

        // read packet header
        int tmpReadSize;
        int size;
        int payloadEndOffset;
        byte[] readBuffer = new byte[1];
        PacketHeader self = new PacketHeader();
        input.readFully(readBuffer, 0, 1, true);
        // Counts the bytes of this packet consumed so far; the end of the method pads it up to
        // packetSize.
        tmpReadSize = 0;
        // A set high bit makes the byte negative and marks error-correction flags; for 0x82 two
        // bytes are skipped and the next byte holds the length-type flags.
        if (readBuffer[0] < 0) {
            // the low nibble gives the number of bytes to skip before the flags
            input.skipFully(self.errorCorrectionLength = readBuffer[0] & 15, true);
            tmpReadSize += self.errorCorrectionLength + 1;
            input.readFully(readBuffer, 0, 1, true);
            self.lengthTypeFlags = readBuffer[0];
            ++tmpReadSize;
        } else {
            self.lengthTypeFlags = readBuffer[0];
            ++tmpReadSize;
        }

        input.readFully(readBuffer, 0, 1, true);
        self.propertyFlags = readBuffer[0];
        ++tmpReadSize;
        // Bits 5-6 size the packet length, bits 1-2 a sequence field that is read and dropped,
        // bits 3-4 the padding length.
        self.packetLength = PlayerConfig.readVarLength(input, this.sizeTable[self.lengthTypeFlags >> 5 & 3]);
        tmpReadSize += this.sizeTable[self.lengthTypeFlags >> 5 & 3];
        PlayerConfig.readVarLength(input, this.sizeTable[self.lengthTypeFlags >> 1 & 3]);
        tmpReadSize += this.sizeTable[self.lengthTypeFlags >> 1 & 3];
        self.paddingLength = PlayerConfig.readVarLength(input, this.sizeTable[self.lengthTypeFlags >> 3 & 3]);
        if (self.paddingLength < 0) {
            self.paddingLength = 0;
        }

        tmpReadSize += this.sizeTable[self.lengthTypeFlags >> 3 & 3];
        // Send time (4 bytes) and duration (2 bytes) are read only to advance the input.
        PlayerConfig.readInt(input);
        PlayerConfig.readShort(input);
        tmpReadSize = tmpReadSize + 4 + 2;

        // Bit 0 clear means the packet holds a single payload without a payload-flags byte.
        if (self.lengthTypeFlags % 2 == 0) {
            if (self.packetLength == 0) {
                // A zero packet length falls back to packetSize; with neither known the read ends.
                if (this.packetSize == 0) {
                    Logger2.error(TAG, "ERROR parsing ASF Data Object");
                    return -1;
                }

                self.packetLength = this.packetSize;
            }

            self.payloadCount = 1;
            self.payloads = new Vector(self.payloadCount);
            Payload payload = new Payload();
            input.readFully(readBuffer, 0, 1, true);
            // Low seven bits are the stream number, bit 7 the keyframe flag.
            payload.streamNumber = readBuffer[0] & 127;
            byte streamNumberByte = readBuffer[0];
            int keyFrameBit = payload.keyFrame = this.getBit(readBuffer[0], 7);
            if (keyFrameBit == 1 && !this.videoKeyFrameFound && payload.streamNumber == this.videoStreamId) {
                this.videoKeyFrameFound = true;
            }

            ++tmpReadSize;
            // Bits 4-5 of propertyFlags size the media object number, bits 2-3 the offset, bits
            // 0-1 the replicated data length.
            payload.mediaObjectNumber = PlayerConfig.readVarLength(input, this.sizeTable[self.propertyFlags >> 4 & 3]);
            tmpReadSize += this.sizeTable[self.propertyFlags >> 4 & 3];
            payload.offset = PlayerConfig.readVarLength(input, this.sizeTable[self.propertyFlags >> 2 & 3]);
            tmpReadSize += this.sizeTable[self.propertyFlags >> 2 & 3];
            payload.replicatedDataLength = PlayerConfig.readVarLength(input, this.sizeTable[self.propertyFlags & 3]);
            if (payload.replicatedDataLength < 0) {
                payload.replicatedDataLength = 0;
            }

            tmpReadSize += this.sizeTable[self.propertyFlags & 3];
            // Length 1 marks a compressed payload: after one byte the rest is skipped and nothing
            // is delivered; with packetLength 3200, 20 bytes read, 2 error-correction bytes and
            // padding 100 the skip is 3083.
            if (payload.replicatedDataLength == 1) {
                input.readFully(readBuffer, 0, 1, true);
                ++tmpReadSize;
                size = self.packetLength - tmpReadSize + self.errorCorrectionLength + 1 - self.paddingLength;
                if (size > 0) {
                    input.skipFully(size, true);
                    tmpReadSize += size;
                }

                ++payload.compressedCount;
            } else if (payload.replicatedDataLength >= 8) {
                payload.mediaObjectSize = PlayerConfig.readInt(input);
                // Send time minus preroll, both in ms, scaled to µs: 5000 and 3000 give 2,000,000.
                payload.presentationTimeUs = (PlayerConfig.readInt(input) - this.fileProperties.preroll) * 1000L;
                input.skipFully(payload.replicatedDataLength - 4 - 4, true);
                tmpReadSize += payload.replicatedDataLength;
                // A single payload fills the rest of the packet minus padding.
                payload.length = self.packetLength - tmpReadSize - self.paddingLength;
                readPayload(input, payload);
                // Clamped after the read so a negative length does not shrink the byte count.
                if (payload.length < 0) {
                    payload.length = 0;
                }

                tmpReadSize += payload.length;
            }

            self.payloads.add(payload);
        } else {
            input.readFully(readBuffer, 0, 1, true);
            payloadEndOffset = readBuffer[0];
            ++tmpReadSize;
            // Low six bits give the payload count, bits 6-7 the width of each payload's length
            // field.
            self.payloadCount = payloadEndOffset & 63;
            self.payloads = new Vector(self.payloadCount);

            for (int payloadIndex = 0; payloadIndex < self.payloadCount; ++payloadIndex) {
                Payload payload = new Payload();
                input.readFully(readBuffer, 0, 1, true);
                payload.streamNumber = readBuffer[0] & 127;
                int keyFrameBit = payload.keyFrame = this.getBit(readBuffer[0], 7);
                if (keyFrameBit == 1 && !this.videoKeyFrameFound && payload.streamNumber == this.videoStreamId) {
                    this.videoKeyFrameFound = true;
                }

                ++tmpReadSize;
                payload.mediaObjectNumber = PlayerConfig.readVarLength(input, this.sizeTable[self.propertyFlags >> 4 & 3]);
                tmpReadSize += this.sizeTable[self.propertyFlags >> 4 & 3];
                payload.offset = PlayerConfig.readVarLength(input, this.sizeTable[self.propertyFlags >> 2 & 3]);
                tmpReadSize += this.sizeTable[self.propertyFlags >> 2 & 3];
                payload.replicatedDataLength = PlayerConfig.readVarLength(input, this.sizeTable[self.propertyFlags & 3]);
                if (payload.replicatedDataLength < 0) {
                    payload.replicatedDataLength = 0;
                }

                tmpReadSize += this.sizeTable[self.propertyFlags & 3];
                // Without at least 8 bytes of replicated data no size or time is known, so
                // mediaObjectSize stays 0 and readPayload skips the data.
                if (payload.replicatedDataLength >= 8) {
                    payload.mediaObjectSize = PlayerConfig.readInt(input);
                    payload.presentationTimeUs = (PlayerConfig.readInt(input) - this.fileProperties.preroll) * 1000L;
                    input.skipFully(payload.replicatedDataLength - 4 - 4, true);
                } else {
                    input.skipFully(payload.replicatedDataLength, true);
                }

                tmpReadSize += payload.replicatedDataLength;

                tmpReadSize += this.sizeTable[payloadEndOffset >> 6 & 3];
                payload.length = PlayerConfig.readVarLength(input, this.sizeTable[payloadEndOffset >> 6 & 3]);
                readPayload(input, payload);
                if (payload.length < 0) {
                    payload.length = 0;
                }

                tmpReadSize += payload.length;
                self.payloads.add(payload);
            }
        }

        size = self.paddingLength;
        // Padding is skipped only if it fits in what is left of packetSize; otherwise just the
        // remainder is skipped.
        int spaceLen = this.packetSize - tmpReadSize;
        if (spaceLen - size >= 0) {
            input.skipFully(size, true);
            tmpReadSize += self.paddingLength;
        } else {
            if (tmpReadSize < this.packetSize) {
                payloadEndOffset = this.packetSize - tmpReadSize;
                input.skipFully(payloadEndOffset, true);
                tmpReadSize += payloadEndOffset;
            }
        }

        // Leaves the input on the next packet boundary: packetSize 3200 with 3150 bytes consumed
        // skips 50 more.
        if (tmpReadSize < this.packetSize) {
            payloadEndOffset = this.packetSize - tmpReadSize;
            input.skipFully(payloadEndOffset, true);
            tmpReadSize += payloadEndOffset;

        }

        return 0;
    }

    public final void readPayload(ExtractorInput input, Payload payload) throws IOException {
        if (payload.length <= 0) {
            return;
        }

        // A buffer is created only for a fragment at offset 0, so after a seek fragments from the
        // middle of an object are skipped until the next object starts.
        if (payload.streamNumber == videoStreamId) {
            if (payload.mediaObjectSize > 0) {
                if (videoBuffer == null) {
                    if (payload.offset == 0) {
                        videoBuffer = new ParsableByteArray(payload.mediaObjectSize);
                    }
                } else if (payload.mediaObjectSize != videoBuffer.limit()) {
                    // A different object size resizes the buffer; an equal size reuses it, since
                    // each fragment overwrites its range.
                    videoBuffer.reset(payload.mediaObjectSize);
                }
            }
            if (videoBuffer != null && payload.mediaObjectSize > 0 && fitsInBuffer(videoBuffer, payload)) {
                if (payload.offset == 0) {
                    input.readFully(videoBuffer.getData(), 0, payload.length, true);
                } else {
                    input.readFully(videoBuffer.getData(), payload.offset, payload.length, true);
                }
                // Emits once the fragment ends at the object size: fragments (0, 3000) and (3000,
                // 2000) of a 5000-byte object complete on the second.
                if (videoKeyFrameFound && payload.presentationTimeUs >= 0 && payload.length + payload.offset == payload.mediaObjectSize) {
                    videoBuffer.setPosition(0);
                    videoSender.writeSample(videoBuffer, payload.presentationTimeUs, payload.keyFrame);
                }

            } else {
                input.skipFully(payload.length, true);
            }
        } else if (payload.streamNumber == audioStreamId) {
            if (payload.mediaObjectSize > 0) {
                if (audioBuffer == null) {
                    if (payload.offset == 0) {
                        audioBuffer = new ParsableByteArray(payload.mediaObjectSize);
                    }
                } else if (audioBuffer.limit() != payload.mediaObjectSize) {
                    audioBuffer.reset(payload.mediaObjectSize);
                }
            }
            if (audioBuffer != null && payload.mediaObjectSize > 0 && fitsInBuffer(audioBuffer, payload)) {
                if (payload.offset == 0) {
                    input.readFully(audioBuffer.getData(), 0, payload.length, true);
                } else {
                    input.readFully(audioBuffer.getData(), payload.offset, payload.length, true);
                }
                // Audio completes the same way, without a keyframe or time check.
                if (payload.length + payload.offset == payload.mediaObjectSize) {
                    audioBuffer.setPosition(0);
                    audioSender.writeSample(audioBuffer, payload.mediaObjectNumber, payload.presentationTimeUs);
                }
            } else {
                input.skipFully(payload.length, true);
            }
        } else {
            input.skipFully(payload.length, true);
        }

    }

    private static boolean fitsInBuffer(ParsableByteArray buffer, Payload payload) {
        // Checks against the backing array, which can exceed the limit after a reset; the long sum
        // avoids int overflow, so offset 4000 plus 2000 against 5000 bytes fails and the fragment
        // is skipped.
        return payload.offset >= 0 && (long) payload.offset + payload.length <= buffer.getData().length;
    }

    private static void skipLong(ExtractorInput input, long length) throws IOException {
        // skipFully takes an int, so lengths are skipped in chunks of at most Integer.MAX_VALUE;
        // zero or negative lengths skip nothing.
        while (length > 0) {
            int chunk = (int) Math.min(length, Integer.MAX_VALUE);
            input.skipFully(chunk, true);
            length -= chunk;
        }
    }


    /**
     * One payload as parsed from a packet; mediaObjectSize and presentationTimeUs stay 0 unless
     * replicated data held at least 8 bytes.
     */
    public class Payload {

        public int streamNumber;
        public int keyFrame;
        public int mediaObjectNumber;
        public int offset;
        public int replicatedDataLength;
        public int length;
        public long presentationTimeUs;
        public int mediaObjectSize;
        public int compressedCount;
    }

    /**
     * Per-packet fields built anew for each readPacket call.
     */
    public class PacketHeader {

        public int payloadCount;
        public byte lengthTypeFlags;
        public byte propertyFlags;
        public int errorCorrectionLength;
        public int packetLength;
        public int paddingLength;
        public Vector<Payload> payloads;

    }
}
