/*
 * Media extractor for still images whose container type is chosen by an integer mode: 0 for AVIF,
 * 1 for HEIF and 2 for WebP. The constructor builds a delegate for the matching image MIME type.
 * sniff checks the first bytes of the input against that format's signature. init, read and seek
 * all forward to the delegate, so sniff is expected to run before init, as in the usual Extractor
 * flow. One 4-byte header buffer is created here and reused by every sniff call.
 */
package app.image;

import ui.TitleViewHolder;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.h_2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.g_2;

import java.util.List;

public final class ImageFormatExtractor implements Extractor {
    public final int mode;
    public final h_2 delegate;
    public final ParsableByteArray header;

    public ImageFormatExtractor(int mode) {
        this.mode = mode;
        ParsableByteArray parsableByteArray = new ParsableByteArray(4);
        this.header = parsableByteArray;
        // Any mode other than 1 or 2 gets the AVIF delegate, which matches sniff's mode 0 branch.
        // The two -1 arguments are the same for every mode; only the MIME type differs.
        switch (mode) {
            case 1:
                this.delegate = new h_2(-1, -1, "image/heif");
                break;
            case 2:
                this.delegate = new h_2(-1, -1, "image/webp");
                break;
            default:
                this.delegate = new h_2(-1, -1, "image/avif");
                break;
        }
    }

    private void clearBuffer() {
    }

    private void flushState() {
    }

    private void releaseBuffers() {
    }

    @Override
    public List getSniffFailureDetails() {
        TitleViewHolder constant = ImmutableList.b;
        return g_2.e;
    }

    @Override
    public Extractor getUnderlyingImplementation() {
        return this;
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        this.delegate.init(extractorOutput);
    }

    @Override
    public int read(ExtractorInput extractorInput, PositionHolder positionHolder) {
        // The result is whatever the delegate returns, so continue and end-of-input codes come
        // straight from it.
        return this.delegate.read(extractorInput, positionHolder);
    }

    @Override
    public void release() {
    }

    @Override
    public void seek(long j, long j2) {
        this.delegate.seek(j, j2);
    }

    @Override
    public boolean sniff(ExtractorInput extractorInput) {
        // Each branch compares two successive 4-byte words against constants and returns true only
        // when both match. A mismatch on the first word skips the second read entirely and returns
        // false.
        switch (mode) {
            case 0: {
                // The AVIF and HEIF branches call e(4) before their first read, whereas the WebP
                // branch calls it only between its two reads.
                extractorInput.e(4);
                ParsableByteArray parsableByteArray = this.header;
                parsableByteArray.E(4);
                boolean z = false;
                extractorInput.b(0, parsableByteArray.a, 4);
                // "ftyp" box followed by the "avif" brand
                if (parsableByteArray.x() == 1718909296) {
                    parsableByteArray.E(4);
                    extractorInput.b(0, parsableByteArray.a, 4);
                    if (parsableByteArray.x() == 1635150182) {
                        z = true;
                    }
                }
                return z;
            }
            case 1: {
                extractorInput.e(4);
                ParsableByteArray parsableByteArray = this.header;
                parsableByteArray.E(4);
                boolean z = false;
                extractorInput.b(0, parsableByteArray.a, 4);
                // "ftyp" box followed by the "heic" brand
                if (parsableByteArray.x() == 1718909296) {
                    parsableByteArray.E(4);
                    extractorInput.b(0, parsableByteArray.a, 4);
                    if (parsableByteArray.x() == 1751476579) {
                        z = true;
                    }
                }
                return z;
            }
            // Reached by mode 2. Here the first word is compared before any e(4) call and the
            // second only after it, because the WebP tag comes after the chunk size.
            default: {
                ParsableByteArray parsableByteArray = this.header;
                parsableByteArray.E(4);
                boolean z = false;
                extractorInput.b(0, parsableByteArray.a, 4);
                // "RIFF" header, then the "WEBP" tag after the chunk size
                if (parsableByteArray.x() == 1380533830L) {
                    extractorInput.e(4);
                    parsableByteArray.E(4);
                    extractorInput.b(0, parsableByteArray.a, 4);
                    if (parsableByteArray.x() == 1464156752L) {
                        z = true;
                    }
                }
                return z;
            }
        }
    }
}
