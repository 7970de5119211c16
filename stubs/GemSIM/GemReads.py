#!/usr/bin/env python3
"""Stand-in for the GemSIM read simulator's GemReads.py, not GemSIM itself.

Written from the way FunctionSimFrame starts it:
    python GemReads.py -n<reads> -l<length> -q<offset> -R<reference dir> -a<abundance file>
                       -m<error model> -o<output prefix>
It draws single-end reads of the given length from the FASTA files in the reference directory,
in proportion to the abundance file's values (file name, tab, value), applies the error model's
per-base substitution rate (a gzip file holding that one number) and writes <prefix>_single.fastq
with qualities at the given offset. Progress goes to standard output; a missing input ends it
with a message and exit code 1.
"""
import getopt
import gzip
import math
import os
import random
import sys


def fail(message):
    print("GemReads: " + message)
    sys.exit(1)


def read_fasta(path):
    with open(path) as fasta:
        return "".join(line.strip() for line in fasta if not line.startswith(">")).upper()


def main(argv):
    try:
        opts = dict(getopt.getopt(argv, "n:l:q:R:a:m:o:")[0])
    except getopt.GetoptError as error:
        fail(str(error))
    missing = [o for o in ("-n", "-l", "-R", "-a", "-m", "-o") if o not in opts]
    if missing:
        fail("missing option " + " ".join(missing))
    reads, length, offset = int(opts["-n"]), int(opts["-l"]), int(opts.get("-q", "33"))
    for option in ("-R", "-a", "-m"):
        if not os.path.exists(opts[option]):
            fail("no such file or directory: " + opts[option])

    with gzip.open(opts["-m"], "rt") as model:
        rate = float(model.read().split()[0])
    # Phred quality of the rate: correct bases score around it and up to 40, substituted ones 2 to 10
    good = min(40, int(round(-10 * math.log10(rate)))) if rate > 0 else 40

    names, weights, sequences = [], [], []
    with open(opts["-a"]) as abundance:
        for line in abundance:
            if not line.strip():
                continue
            name, value = line.rstrip("\n").split("\t")
            path = os.path.join(opts["-R"], name)
            if not os.path.isfile(path):
                fail("reference in abundance file not found: " + path)
            sequence = read_fasta(path)
            if len(sequence) >= length and float(value) > 0:
                names.append(name)
                weights.append(float(value))
                sequences.append(sequence)
    if not names:
        fail("no reference of at least %d bases with an abundance above 0" % length)
    print("Read %d reference sequences, substitution rate %g" % (len(names), rate))

    with open(opts["-o"] + "_single.fastq", "w") as fastq:
        for i in range(reads):
            ref = random.choices(range(len(names)), weights)[0]
            start = random.randint(0, len(sequences[ref]) - length)
            bases, quals = [], []
            for base in sequences[ref][start:start + length]:
                if random.random() < rate:
                    bases.append(random.choice([b for b in "ACGT" if b != base]))
                    quals.append(chr(offset + random.randint(2, 10)))
                else:
                    bases.append(base)
                    quals.append(chr(offset + random.randint(max(2, good - 8), 40)))
            fastq.write("@%s_%d_%d\n%s\n+\n%s\n" % (names[ref], start + 1, i + 1, "".join(bases), "".join(quals)))
            if (i + 1) % max(1, reads // 10) == 0:
                print("Simulated %d of %d reads" % (i + 1, reads))
    print("Wrote " + opts["-o"] + "_single.fastq")


if __name__ == "__main__":
    main(sys.argv[1:])
